package au.com.belnebex.api.controller;

/**
 * Told when a controller's load fails.
 */
public interface ErrorListener {
    void onControllerError(ControllerError error);
}
