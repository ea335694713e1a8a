package au.com.belnebex.ui.listener;

import android.view.View;

/**
 * Object at position has been clicked.
 */
public interface PositionClickListener {
    /**
     * Reports only a position, so looking up the item is left to the handler.
     */
    void onPositionClick(int position, View clickedView);
}
