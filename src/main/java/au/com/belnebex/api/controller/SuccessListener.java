package au.com.belnebex.api.controller;

/**
 * Told when a controller has a result.
 */
public interface SuccessListener {
    void onControllerResult();
}
