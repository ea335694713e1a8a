/*
 * Fills a list or grid with team logos, one ImageView per item, using the view-holder pattern.
 * getView inflates the given layout only when there is no recycled row, keeps the looked-up
 * ImageView in the row's tag, and on each call sets the logo image and its content description
 * from the item at that position.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import au.com.belnebex.ui.fragment.TeamsFragment.TeamLogoItem;

import com.cricketnetwork.R;

import java.util.ArrayList;

public class TeamLogoAdapter extends ArrayAdapter<TeamLogoItem> {
  ArrayList<TeamLogoItem> teamItems = new ArrayList<>();
  private Context context;
  private int layoutId;

  /**
   * Constructor
   *
   * @param context  The current context.
   * @param layoutId The resource ID for a layout file containing a layout to use when
   *                 instantiating views.
   * @param items    The objects to represent in the ListView.
   */
  public TeamLogoAdapter(Context context, int layoutId, ArrayList<TeamLogoItem> items) {
    super(context, layoutId, items);
    this.context = context;
    this.layoutId = layoutId;
    // Holds the same list handed to ArrayAdapter, so getItem and teamItems read the same items.
    this.teamItems = items;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    TeamLogoHolder logoHolder;
    // A new row is inflated against the parent without being attached, so it gets the parent's
    // layout params; the layout must contain an ImageView with id team_logo.
    if (row == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = inflater.inflate(layoutId, parent, false);
      logoHolder = new TeamLogoHolder();
      logoHolder.logoView = (ImageView) row.findViewById(R.id.team_logo);
      row.setTag(logoHolder);
    } else {
      // A recycled row already carries its holder in the tag, so findViewById is not repeated.
      logoHolder = (TeamLogoHolder) row.getTag();
    }
    TeamLogoItem item = getItem(position);
    // Both the image and its description are set on every call, so a reused row never keeps the
    // previous team's logo.
    logoHolder.logoView.setContentDescription(item.getDescription());
    logoHolder.logoView.setImageResource(item.getLogoRes());
    return row;
  }

  static class TeamLogoHolder {
    private ImageView logoView;
  }
}
