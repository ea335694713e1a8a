package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.BallCommentItem;

/**
 * Callback to handle clicks on a match item within a list.
 */
public interface MatchItemClickListener {
    /**
     * Receives the clicked item together with the view it came from.
     */
    void onMatchItemClick(BallCommentItem item, View componentView);
}
