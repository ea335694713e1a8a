package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.SeriesItem;

/**
 * A match has been selected.
 */
public interface MatchSelectListener {
    /**
     * View comes first here, unlike MatchActionListener, which passes the item first.
     */
    void onMatchSelected(View v, SeriesItem item);
}
