/*
 * When constructed, copies the current match of each card in a MatchCardProvider into a list; a
 * null provider gives an empty list.
 */
package au.com.belnebex.components.home.event;

import au.com.belnebex.api.model.Match;
import au.com.belnebex.components.home.ui.MatchCardProvider;

import java.util.ArrayList;
import java.util.List;

public class MatchListEvent {
    public List<Match> matches;
    public MatchListEvent(MatchCardProvider provider) {
        matches = new ArrayList<>();
        matches.clear();
        if (provider != null) {
            int count = provider.getCount();
            for (int i = 0; i < count; i++) {
                // Keeps the provider's index order, so matches.get(i) belongs to card i.
                matches.add(provider.getMatchController(i).getMatch());
            }
        }
    }
}
