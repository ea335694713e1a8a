/*
 * Adapter over OverItem rows drawn as summary views. Binding a row near the end asks the optional
 * LoadMoreListener for more data, which gives endless scrolling.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.ui.view.OverSummaryView;

import java.util.List;

public class MatchListAdapter extends ItemListAdapter<OverItem> {

  protected LoadMoreListener listener;

  public MatchListAdapter(Context context, List<OverItem> data, LoadMoreListener listener) {
    super(context, data);

    this.listener = listener;

  }


  @Override public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
    return new OverSummaryView(inflater.getContext());
  }

  @Override public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    // With 20 items, positions 14 to 19 trigger. With six or fewer items, getCount() - 6 is zero
    // or less, so every row triggers.
    if (position >= getCount() - 6) {
      if (listener != null) {
        listener.onLoadMore();
      }
    }
    ((OverSummaryView)view).setup(getItem(position));
  }

  /**
   * Callback the adapter uses to ask for the next page; it may be null.
   */
  public interface LoadMoreListener {
    public void onLoadMore();
  }

}
