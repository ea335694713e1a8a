package au.com.belnebex.ui.listener;

/**
 * Listener to notify of a toggle.
 */
public interface ToggleListener {

    /**
     * Called when something has been toggled.
     */
    void onToggle(boolean visible);

}
