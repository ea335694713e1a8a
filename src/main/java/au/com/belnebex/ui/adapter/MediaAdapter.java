package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import au.com.belnebex.ui.view.MediaView;

import com.cricketnetwork.R;

/**
 * Media rows (news and video tiles) with one selected row and, when paging is on, a request for
 * the next page as the list nears its end.
 */
public class MediaAdapter extends BinderListAdapter {

    private final MediaListAdapter.ScrollEndListener scrollEndListener;
    private boolean pagingEnabled;
    private int selectedPosition = -1;

    public MediaAdapter(Context context, List<ItemBinder> items, MediaListAdapter.ScrollEndListener scrollEndListener) {
        super(context, items);
        this.scrollEndListener = scrollEndListener;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * -1 selects no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        super.bindView(context, view, viewHolder, position);
        // Same paging rule as MediaListAdapter: any bind within the last six rows asks for more.
        if (pagingEnabled && position >= getCount() - 6 && scrollEndListener != null) {
            scrollEndListener.onScrollEnd();
        }
        if (view instanceof MediaView) {
            ((MediaView) view).setForeground(position == selectedPosition
                    ? R.color.fg_fixture_list_sel : R.drawable.bg_fixtures_cell_sel);
        }
    }
}
