package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.MatchController;

/**
 * A match card has been clicked.
 */
public interface MatchCardClickListener {
    /**
     * View comes first, then the clicked match controller, unlike CardClickListener.
     */
    void onMatchCardClick(View view, MatchController item);
}
