package au.com.belnebex.ui.listener;

/**
 * Callback to notify a refresh.
 */
public interface RefreshCallback {
    /**
     * Takes no arguments, so the implementer decides what to reload.
     */
    void onRefresh();
}
