package au.com.belnebex.ui.listener;

/**
 * Interface used to communicate scroll up or down events.
 */
public interface ScrollToListener {
    /**
     * visible is true for a show request and false for hide, as ScrollDirectionListener sends.
     */
    void onScrollTo(int position, boolean visible);
}
