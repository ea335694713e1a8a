/*
 * Contract for a source of match cards: a count, a click listener, and a match controller for each
 * position.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.listener.MatchCardClickListener;

public interface MatchCardProvider {

    int getCount();

    void setListener(MatchCardClickListener matchCardClickListener);

    MatchController getMatchController(int position);

}
