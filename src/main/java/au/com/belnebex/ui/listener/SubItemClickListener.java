package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.PlayerItem;

/**
 * A sub item has been clicked.
 */
public interface SubItemClickListener {
    /**
     * Uses the same view-then-item order as ItemClickListener, but carries a player item.
     */
    void onSubItemClick(View view, PlayerItem item);
}
