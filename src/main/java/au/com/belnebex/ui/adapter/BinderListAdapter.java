/*
 * Adapter whose items are ItemBinder objects. It hands both view creation and binding for each
 * position to the binder stored at that position, so each item decides its own layout and content.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BinderListAdapter extends ItemListAdapter<ItemBinder> {


  public BinderListAdapter(Context context, List<ItemBinder> items) {
    super(context, items);
  }

  public BinderListAdapter(Context context) {
    super(context);
  }



  @Override public View createView(LayoutInflater inflater, int position,ViewGroup parent) {
    return getItem(position).createView(inflater,position,parent);
  }

  @Override public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    getItem(position).bindView(context,view,viewHolder,position);
  }




}
