/*
 * Over list that renders each OverItem as a commentary view and passes the row position into the
 * view. It keeps the same near-end load-more trigger as MatchListAdapter.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.ui.view.OverCommentaryView;

import java.util.List;

public class MatchDetailAdapter extends MatchListAdapter {


  public MatchDetailAdapter(Context context, List<OverItem> data, MatchListAdapter.LoadMoreListener listener) {
    super(context, data,listener);
  }


  @Override
  public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
    return new OverCommentaryView(inflater.getContext());
  }
  @Override public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    // Each bind of one of the last six positions calls onLoadMore, so the listener can be called
    // several times before new data arrives.
    if (position >= getCount() - 6) {
      if (listener != null) {
        listener.onLoadMore();
      }
    }
    ((OverCommentaryView)view).setup(getItem(position),position);
  }
}
