/*
 * Contract for an item that builds and fills its own row view, so list adapters can delegate
 * layout and binding to it.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ItemBinder {

  View createView(LayoutInflater inflater, int position, ViewGroup parent);

  void bindView(Context context, View view, ViewHolder viewHolder, int position);

  }
