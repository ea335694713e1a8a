package au.com.belnebex.api.controller;

/**
 * Base of the controllers that combine several request controllers and report to one listener.
 */
public abstract class ControllerBase {

    private final ControllerResultListener resultListener;

    public ControllerBase(ControllerResultListener resultListener, ControllerErrorListener errorListener) {
        this.resultListener = resultListener;
    }

    public ControllerResultListener getResultListener() {
        return resultListener;
    }
}
