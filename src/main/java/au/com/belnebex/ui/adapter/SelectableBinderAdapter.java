/*
 * Binder-backed list that, after normal binding, can tint one row by setting a foreground colour
 * on its FilterListItemView.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.ui.view.FilterListItemView;

import com.cricketnetwork.R;

import java.util.List;

public class SelectableBinderAdapter extends BinderListAdapter {
  private boolean selected;
  private int selectedPosition;

  public SelectableBinderAdapter(Context context, List<ItemBinder> items) {
    super(context, items);
  }

  @Override
  public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    super.bindView(context, view, viewHolder, position);
    // Applies only when selected is true and the bound position equals selectedPosition. The view
    // must then be a FilterListItemView, or the cast throws.
    if (selected) {
      if (selectedPosition == position) {
        ((FilterListItemView) view).setForeground(R.color.fg_fixture_list_sel);
      }
    }
  }
}
