/*
 * Spinner adapter for choosing a batter. Position 0 holds an all-players label and the rest are
 * player names from a BattingController, which is also kept to map a chosen name back to an id.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.BattingController;

import com.cricketnetwork.R;

import java.util.Collection;

public class PlayerSpinnerAdapter extends ItemListAdapter<String> {

  BattingController source;

  public PlayerSpinnerAdapter(Context context) {
    super(context);
    
  }

  public void setSource(BattingController source) {
    clear();
    add(getContext().getResources().getString(R.string.wheel_allplayers));
    this.source = source;
    // Names follow the label, so each item position is one more than the name's place in the
    // controller's collection.
    addAll((Collection) this.source.getPlayerNames());



  }


  @Override
  public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
    return inflater.inflate(R.layout.spin_item, null);
  }

  @Override
  public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    TextView tv = (TextView) view;
    tv.setText(getItem(position));
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Builds a fresh drop-down row on each call instead of reusing convertView.
    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
    bindView(getContext(), convertView, new ViewHolder(convertView), position);
    return convertView;
  }

  public String getPlayerLabel(int position) {
    // Looks up the controller's id for the name at this position and turns it into a String by
    // concatenation; setSource must have been called first.
    return "" + source.getPlayerIdByName(getItem(position));
 }

}
