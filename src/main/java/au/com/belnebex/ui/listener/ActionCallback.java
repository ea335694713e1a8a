package au.com.belnebex.ui.listener;

/**
 * Notified when a general action occurred without any context.
 */
public interface ActionCallback {

    /**
     * Invoked when an action was triggered.
     */
    void onAction();

}
