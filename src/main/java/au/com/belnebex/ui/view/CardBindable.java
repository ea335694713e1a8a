/*
 * Contract for match-summary cards that fill their views from a controller and card data.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;

public interface CardBindable {

    public void bind(MatchSummaryController controller, CardData card);
}
