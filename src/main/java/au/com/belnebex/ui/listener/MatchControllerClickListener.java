package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.TourSummary;

/**
 * An item has been clicked.
 */
public interface MatchControllerClickListener {
    /**
     * View comes first, then the tour summary that was clicked.
     */
    void onMatchControllerClick(View view, TourSummary item);
}
