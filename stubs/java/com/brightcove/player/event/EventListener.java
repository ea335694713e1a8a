// Stand-in for the Brightcove Player SDK's event.EventListener (not served here).
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
