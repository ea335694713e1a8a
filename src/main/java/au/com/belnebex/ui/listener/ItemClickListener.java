package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.TeamItem;

/**
 * An item has been clicked.
 */
public interface ItemClickListener {
    /**
     * View comes first, then team; SubItemClickListener uses the same order for players.
     */
    void onItemClick(View view, TeamItem item);
}
