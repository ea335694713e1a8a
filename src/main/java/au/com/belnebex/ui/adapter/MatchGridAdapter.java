/*
 * Fills a grid with match cards for the filtered fixtures of a FixturesController. getItem and
 * bindView both go through getMatch, which asks the controller to create a MatchController for the
 * position each time. The count is the controller's filtered count, or 0 when no controller is
 * set, and setMatchSource swaps the controller and refreshes.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.view.MatchCardItemView;

/**
 * Grid of MatchCardItemView cards, one per filtered fixture, in filtered order.
 */
public class MatchGridAdapter extends ViewHolderAdapter<MatchController> {

    private FixturesController matchSource;

    @Override
    public Object getItem(int position) {
        return getMatch(position);
    }

    public MatchGridAdapter(Context context, FixturesController matchSource) {
        super(context);
        this.matchSource = matchSource;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // The card is built with the inflater's context, not the adapter's.
        return new MatchCardItemView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        MatchController match = getMatch(position);
        MatchCardItemView matchView = (MatchCardItemView)view;
        matchView.setup(match);
    }

    @Override
    public int getCount() {
        if (matchSource != null) {
            return matchSource.getFilteredCount();
        }
        return 0;
    }

    public void setMatchSource(FixturesController matchSource) {
        this.matchSource = matchSource;
        this.notifyDataSetChanged();
    }

    public MatchController getMatch(int position) {
        // The position is passed unchanged, so it has to stay below getFilteredCount, the same
        // bound getCount reports.
        return matchSource.createController(position);
    }
}
