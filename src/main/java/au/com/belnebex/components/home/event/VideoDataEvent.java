/*
 * Event that carries a HomeController for the video feed data.
 */
package au.com.belnebex.components.home.event;

import au.com.belnebex.api.controller.home.HomeController;

public class VideoDataEvent {
    public HomeController controller;

    public VideoDataEvent(HomeController controller) {
        this.controller = controller;
    }
}
