/*
 * Shows a fixed list of ItemBinders made up of media items, IAB ads and a pagination row, with one
 * view type for each. Binding delegates to the base class, then calls the scroll-end listener
 * whenever the row is among the last six; for example, positions 4 to 9 of a ten-row list each
 * trigger it.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinderNew;
import au.com.belnebex.ui.adapter.binder.PaginationProgressBinder;

import java.util.List;

/**
 * Feed adapter that mixes media items, ads and a pagination row.
 */
public class MediaMixedAdapter extends BinderListAdapter {
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type constants below, which take the values 0, 1 and
        // 2.
        return 3;
    }

    private final MediaListAdapter.ScrollEndListener scrollEndListener;

    public MediaMixedAdapter (Context context, List<ItemBinder> items, MediaListAdapter.ScrollEndListener scrollEndListener) {
        super(context, items);
        this.scrollEndListener = scrollEndListener;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        super.bindView(context, view, viewHolder, position);

        if (position >= getCount() - 6 && scrollEndListener != null) {
            scrollEndListener.onScrollEnd();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any binder outside these three classes throws; a new binder kind would need its own
        // constant here and a larger count.
        if(getItem(position) instanceof MediaListViewBinderNew){
            return mediaViewType;
        }else if(getItem(position) instanceof IabAdBinder){
            return adViewType;
        } else if (getItem(position) instanceof PaginationProgressBinder) {
            return paginationViewType;
        } else {
            throw new IllegalArgumentException();
        }
    }
    private final int  mediaViewType = 0;
    private final int  adViewType = 1;
    private final int  paginationViewType = 2;
}
