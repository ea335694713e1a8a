/*
 * Shows one SeriesItem as a SeriesListItemView row. createView makes an empty view, and bindView
 * casts it back and runs setup with the stored series, whatever the position.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.SeriesListItemView;

/**
 * Match info binder
 */
public class MatchInfoBinder implements ItemBinder {
    private SeriesItem series;

    public MatchInfoBinder(SeriesItem series) {
        this.series = series;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new SeriesListItemView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // Only views made by createView can be passed here; any other class fails the cast.
        SeriesListItemView item = (SeriesListItemView) view;
        item.setup(series);
    }
}
