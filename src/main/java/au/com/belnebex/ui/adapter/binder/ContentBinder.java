/*
 * Shows one fixed ListItem in a FilterListItemView row. createView builds a bare view from the
 * inflater's context, and bindView casts it back and calls setup with the stored item, so every
 * position shows the same item.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.filter.ListItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.FilterListItemView;

public class ContentBinder implements ItemBinder {
    private ListItem item;

    public ContentBinder(ListItem item) {
        this.item = item;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        return new FilterListItemView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // The cast expects the view made by createView; any other view class throws
        // ClassCastException.
        FilterListItemView itemView = (FilterListItemView) view;
        itemView.setup(item);
    }

    public ListItem getItem() {
        return item;
    }
}
