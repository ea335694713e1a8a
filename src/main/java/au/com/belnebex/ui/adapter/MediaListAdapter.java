/*
 * Shows a fixed list of ItemBinders, maps them to four view types, asks a listener for more items
 * near the end, and can highlight one row. Binding delegates to the base class first. It then
 * fires onScrollEnd when the row is among the last six, and repaints the row's foreground: the
 * selection colour for the selected index while highlighting is on, the normal selector otherwise.
 * setSelectedIndex refreshes the list, but setHighlighted does not, so its effect shows on the
 * next bind.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.ui.adapter.binder.CricketAdBinder;
import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinder;
import au.com.belnebex.ui.adapter.binder.PaginationProgressBinder;
import au.com.belnebex.ui.view.MediaView;

import com.cricketnetwork.R;

import java.util.List;

public class MediaListAdapter extends BinderListAdapter {

    private int selectedIndex;
    private boolean highlighted;
    private final ScrollEndListener scrollListener;

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which here is 0 to 3.
        return 4;
    }

    public MediaListAdapter(Context context, List<ItemBinder> items, ScrollEndListener scrollEndListener) {
        super(context, items);
        this.scrollListener = scrollEndListener;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        super.bindView(context, view, viewHolder, position);

        // Example: with 20 rows, binding any of positions 14 to 19 calls onScrollEnd, so one
        // approach to the end can call it several times.
        if (position >= getCount() - 6 && scrollListener != null) {
            scrollListener.onScrollEnd();
        }
        // The selected row is cast without a type check, so while highlighting is on the selected
        // index must point at a MediaView row; other non-MediaView rows are left alone.
        if (highlighted && selectedIndex == position) {
            ((MediaView)view).setForeground(R.color.fg_fixture_list_sel);
        } else if (view instanceof MediaView) {
            ((MediaView)view).setForeground(R.drawable.bg_fixtures_cell_sel);
        }
    }
    /**
     * Maps each binder to its view type.
     * @param position where the index is in terms of the combined list of items
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        // A MediaListViewBinder at position 0 gets its own type, so its recycled view is never
        // reused for later video rows (type 1). Both ad binders share type 2, pagination is 3, and
        // any other binder throws.
        int VIEW_TYPE_NEW_MEDIA_VIDEO = 0;
        if (position == 0 && getItem(position) instanceof MediaListViewBinder) {
            return VIEW_TYPE_NEW_MEDIA_VIDEO;
        }else if (getItem(position) instanceof MediaListViewBinder) {
            return 1;
        }
         else if (getItem(position) instanceof CricketAdBinder
                    || getItem(position) instanceof IabAdBinder) {
                return 2;
            }else if (getItem(position) instanceof PaginationProgressBinder){
                return 3;
        }    else {
                throw new IllegalArgumentException();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public interface ScrollEndListener {
        void onScrollEnd();
    }

}
