package au.com.belnebex.ui.listener;

import android.view.View;

/**
 * Handle actions for text clicks.
 */
public interface TextActionListener {
    /**
     * Receives the clicked text, an action string and the originating view.
     */
    void onTextAction(String text, String action, View v);
}
