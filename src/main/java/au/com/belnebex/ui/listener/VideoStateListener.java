package au.com.belnebex.ui.listener;

/**
 * Listener for video state changes.
 */
public interface VideoStateListener {

    /**
     * Tells UI components of state change.
     */
    void onVideoStateChanged(int state);
}
