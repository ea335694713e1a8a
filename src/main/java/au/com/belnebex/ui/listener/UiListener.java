package au.com.belnebex.ui.listener;

/**
 * A generic UI listener marker interface.
 */
public interface UiListener {
}
