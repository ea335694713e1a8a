/*
 * Shows fixtures as MatchCardItemView rows. bindView asks the FixturesController for a
 * MatchController at the adapter position and passes it to the card's setup. getController exposes
 * the same lookup to other callers.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.MatchCardItemView;

public class MatchControllerBinder implements ItemBinder {

    private FixturesController matches;
    private int offset = 0;

    /**
     * The context argument is not kept; only the fixtures controller is stored.
     */
    public MatchControllerBinder(Context context, FixturesController matches) {
        this.matches = matches;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new MatchCardItemView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        MatchController match = getController(position);
        MatchCardItemView matchCardView = (MatchCardItemView) view;
        matchCardView.setup(match);
    }

    public MatchController getController(int position) {
        // No controller is cached here; each call goes back to the fixtures controller's
        // createController for that position.
        return matches.createController(position);
    }
}
