package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.model.CardData;

/**
 * A card has been clicked.
 */
public interface CardClickListener {
    /**
     * Item comes first, then view, unlike MatchCardClickListener's view-then-item order.
     */
    void onCardClick(CardData item, View view);
}
