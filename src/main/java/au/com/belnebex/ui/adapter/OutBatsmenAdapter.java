/*
 * Shows each dismissed batsman in the list as a FallOfWicketView row through ItemListAdapter.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.view.FallOfWicketView;

/**
 * The fall-of-wicket rows of an innings scorecard.
 */
public class OutBatsmenAdapter extends ItemListAdapter<Scorecards.Batsman> {

    public OutBatsmenAdapter(Context context, List<Scorecards.Batsman> outBatsmen) {
        super(context, outBatsmen);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Position is ignored, so every row is the same view type and bindFallOfWicket fills it
        // in.
        return new FallOfWicketView(getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        ((FallOfWicketView) view).bindFallOfWicket(getItem(position));
    }
}
