package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.SeriesItem;

/**
 * Handle match actions for user interaction with match spans/actions on text.
 */
public interface MatchActionListener {
    /**
     * Item comes first here, unlike MatchSelectListener, which passes the view first.
     */
    void onMatchAction(SeriesItem matchItem, View actionView);
}
