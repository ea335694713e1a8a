/*
 * Callback through which a list reports the match-day item the user tapped.
 */
package au.com.belnebex.components.matchday.ui.listener;

import au.com.belnebex.api.model.LiveMatchResponse;

public interface ItemClickListener {

    public void onItemClick(LiveMatchResponse.MatchDayItem item);

}
