/*
 * Shows one TourSummary in a list: createView builds a new SeriesListItem from the inflater's
 * context, and bindView passes the stored summary to it, ignoring position.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.TourSummary;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.SeriesListItem;

public class MatchCardBinder implements ItemBinder {

    private TourSummary tour;

    public MatchCardBinder(TourSummary tour) {
        this.tour = tour;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new SeriesListItem(inflater.getContext());
    }

    /**
     * The cast assumes the view came from createView; any other view type throws
     * ClassCastException.
     */
    @Override
    public void bindView(final Context context, View view, final ViewHolder holder, int position) {
        ((SeriesListItem)view).setup(this.tour);
    }

}
