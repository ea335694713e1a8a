package au.com.belnebex.ui.view;

import au.com.belnebex.api.controller.match.LiveMatchController2;
import au.com.belnebex.api.model.CardData;

/**
 * Implemented by card views so one call can fill any card type.
 */
public interface CardBindable {

    /**
     * Implementers cast card to their own model type.
     */
    public void bind(LiveMatchController2 controller, CardData card);
}
