/*
 * Event that carries a HomeController for the match card data.
 */
package au.com.belnebex.components.home.event;

import au.com.belnebex.api.controller.home.HomeController;

public class MatchCardDataEvent {
    public HomeController controller;
    public MatchCardDataEvent(HomeController controller) {
        this.controller = controller;
    }
}
