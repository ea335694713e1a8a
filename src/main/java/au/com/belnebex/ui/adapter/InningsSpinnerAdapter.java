/*
 * Spinner adapter listing one label per innings, built from a GraphController. Both the closed
 * spinner and its drop-down rows inflate a layout whose root is cast to TextView and given the
 * label.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.GraphController;

import com.cricketnetwork.R;

public class InningsSpinnerAdapter extends ItemListAdapter<String> {

  public InningsSpinnerAdapter(Context context) {
    super(context);
  }

  public void populateInnings(GraphController controller) {
    clear();
    int inningsCount = controller.getInningsCount();
    String team1 = controller.getTeamName(0);
    String team2 = controller.getTeamName(1);
    for (int i = 0; i < inningsCount; i++) {
      // Even indices go to the first team and odd ones to the second, so four innings read team1,
      // team2, team1, team2.
      String team = (i % 2 == 1) ? team2 : team1;
      // Indices 0 and 1 use the first-innings format; every later index uses the second-innings
      // format.
      int formatId = (i < 2) ? R.string.wheel_firstinnings : R.string.wheel_secondinnings;
      add(String.format(getContext().getString(formatId), team));

    }
  }


  @Override
  public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
    return inflater.inflate(R.layout.spin_item, null);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Inflates a new row on every call and ignores convertView, so drop-down rows are never
    // recycled.
    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
    bindView(getContext(), convertView, new ViewHolder(convertView), position);
    return convertView;
  }

  @Override
  public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    TextView tv = (TextView) view;
    tv.setText(getItem(position));
  }
}
