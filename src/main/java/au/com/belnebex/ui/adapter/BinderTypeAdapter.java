/*
 * Binder-backed list that reports two row view types, so a recycled row view is only reused for an
 * item of the same binder class.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MediaHighlightsBinder;

import java.util.List;

public class BinderTypeAdapter extends BinderListAdapter {
  public BinderTypeAdapter(Context context, List<ItemBinder> items) {
    super(context, items);
  }

  @Override public void bindView(Context context, View view, ViewHolder viewHolder, int position) {

    super.bindView(context, view, viewHolder, position);
  }

  @Override
  public int getItemViewType(int position) {
    // MediaHighlightsBinder items get type 0 and IabAdBinder items type 1. Any other binder throws
    // IllegalArgumentException, so the list may hold only these two classes.
    if (getItem(position) instanceof MediaHighlightsBinder) {
      return 0;
    } else
      if (getItem(position) instanceof IabAdBinder) {
      return 1;
    } else {
      throw  new IllegalArgumentException();
    }

  }

  @Override
  public int getViewTypeCount() {
    // Must equal the number of distinct ids returned above.
    return 2;
  }
}
