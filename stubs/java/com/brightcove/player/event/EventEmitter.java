// Stand-in for the Brightcove Player SDK's event.EventEmitter (not served here): listeners per event
// type, called in the order they were added; listeners whose processEvent is marked @Default run
// last. stopPropagation() skips the remaining ordinary listeners, preventDefault() the default ones.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A concrete class here, where the SDK's EventEmitter is an interface implemented by
 * EventEmitterImpl, so this one can be made directly with new.
 */
public class EventEmitter {

    private final Map<String, Map<Integer, EventListener>> listeners = new HashMap<>();
    private final Set<Integer> onceTokens = new HashSet<>();
    private int nextToken;

    public int on(String eventType, EventListener listener) {
        Map<Integer, EventListener> ofType = listeners.get(eventType);
        if (ofType == null) {
            ofType = new LinkedHashMap<>();
            listeners.put(eventType, ofType);
        }
        int token = nextToken++;
        ofType.put(token, listener);
        return token;
    }

    /** Like on(), but the listener is removed when it gets its first event. */
    public int once(String eventType, EventListener listener) {
        int token = on(eventType, listener);
        onceTokens.add(token);
        return token;
    }

    public void off(String eventType, int token) {
        Map<Integer, EventListener> ofType = listeners.get(eventType);
        if (ofType != null) {
            ofType.remove(token);
        }
        onceTokens.remove(token);
    }

    public void emit(String eventType) {
        emit(eventType, null);
    }

    public void emit(String eventType, Map<String, Object> properties) {
        dispatch(newEvent(eventType, properties));
    }

    /** Emits the event; a listener answers with respond(event), which calls responseListener. */
    public void request(String eventType, Map<String, Object> properties, EventListener responseListener) {
        Event event = newEvent(eventType, properties);
        event.responseListener = responseListener;
        dispatch(event);
    }

    public void respond(Event event) {
        if (event.responseListener != null) {
            event.responseListener.processEvent(event);
        }
    }

    private static Event newEvent(String eventType, Map<String, Object> properties) {
        Event event = new Event(eventType);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        return event;
    }

    private void dispatch(Event event) {
        Map<Integer, EventListener> ofType = listeners.get(event.getType());
        if (ofType == null) {
            return;
        }
        List<Map.Entry<Integer, EventListener>> defaults = new ArrayList<>();
        for (Map.Entry<Integer, EventListener> entry : new ArrayList<>(ofType.entrySet())) {
            if (isDefault(entry.getValue())) {
                defaults.add(entry);
            } else if (!event.isPropagationStopped()) {
                deliver(event, entry);
            }
        }
        for (Map.Entry<Integer, EventListener> entry : defaults) {
            if (!event.isDefaultPrevented()) {
                deliver(event, entry);
            }
        }
    }

    private void deliver(Event event, Map.Entry<Integer, EventListener> entry) {
        if (onceTokens.contains(entry.getKey())) {
            off(event.getType(), entry.getKey());
        }
        entry.getValue().processEvent(event);
    }

    private static boolean isDefault(EventListener listener) {
        try {
            return listener.getClass().getMethod("processEvent", Event.class).isAnnotationPresent(Default.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
