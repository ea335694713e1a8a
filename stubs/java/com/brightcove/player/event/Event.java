// Stand-in for the Brightcove Player SDK's event.Event (not served here): a type and its properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public final Map<String, Object> properties = new HashMap<>();
    private final String type;
    private boolean propagationStopped;
    private boolean defaultPrevented;
    EventListener responseListener;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The property as an int; 0 when it is missing or not a number. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The remaining listeners do not get the event. */
    public void stopPropagation() {
        propagationStopped = true;
    }

    /** The default listeners do not get the event. */
    public void preventDefault() {
        defaultPrevented = true;
    }

    boolean isPropagationStopped() {
        return propagationStopped;
    }

    boolean isDefaultPrevented() {
        return defaultPrevented;
    }

    @Override
    public String toString() {
        return "Event(" + type + ", " + properties + ")";
    }
}
