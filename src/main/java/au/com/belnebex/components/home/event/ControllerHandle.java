package au.com.belnebex.components.home.event;

import au.com.belnebex.api.controller.home.HomeController;

/**
 * Carries a HomeController reference in a public, mutable field.
 */
public class ControllerHandle {
    public HomeController controller;

    public ControllerHandle(HomeController controller) {
        this.controller = controller;
    }
}
