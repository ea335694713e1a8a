// Stand-in for the Brightcove Player SDK's event.AbstractComponent (not served here): a component
// that adds listeners to an emitter and can remove all of them again.
package com.brightcove.player.event;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractComponent {

    protected final EventEmitter eventEmitter;
    private final Map<Integer, String> tokens = new LinkedHashMap<>();

    protected AbstractComponent(EventEmitter eventEmitter, Class<? extends AbstractComponent> componentClass) {
        this.eventEmitter = eventEmitter;
    }

    protected void addListener(String eventType, EventListener listener) {
        tokens.put(eventEmitter.on(eventType, listener), eventType);
    }

    public void removeListeners() {
        for (Map.Entry<Integer, String> token : tokens.entrySet()) {
            eventEmitter.off(token.getValue(), token.getKey());
        }
        tokens.clear();
    }

    public void enable() {
    }

    public void disable() {
    }
}
