/*
 * Renders More-tab entries from a list of MoreTabModel as simple rows. Every getView call inflates
 * a new row and builds a fresh holder, ignoring convertView. Entries titled "Apps" or "Sites", in
 * any letter case, become grey section headers with a caps title and the description and icon
 * hidden. All other entries show title, description and icon resource.
 */
package au.com.belnebex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.api.model.MoreTabModel;

import com.cricketnetwork.R;

import java.util.List;

public class MoreTabAdapter extends ArrayAdapter<MoreTabModel> {

    private final Activity activity;
    /**
     * Holds the same list given to the ArrayAdapter; getView reads entries from this reference by
     * position.
     */
    private final List<MoreTabModel> tabs;

    public MoreTabAdapter(Activity activity, List<MoreTabModel> tabs) {
        super(activity, R.layout.fragment_moretab_listview_item, tabs);
        this.activity = activity;
        this.tabs = tabs;
    }

    static class MoreTabViewHolder {
        public TextView appName;
        public TextView description;
        public ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // With a null root the attach flag has no effect, and the inflated row itself is returned.
        View rowView = inflater.inflate(R.layout.fragment_moretab_listview_item, null, true);
        MoreTabViewHolder moreTabViewHolder = new MoreTabViewHolder();
        moreTabViewHolder.appName = (TextView) rowView.findViewById(R.id.txtAppName);
        moreTabViewHolder.description = (TextView) rowView.findViewById(R.id.txtAppDescription);
        moreTabViewHolder.icon = (ImageView) rowView.findViewById(R.id.appIcon);

        rowView.setTag(moreTabViewHolder);

        // Setting all values in listview
        if (tabs.get(position).getTitleName().equalsIgnoreCase("Apps")
            || tabs.get(position).getTitleName().equalsIgnoreCase("Sites")) {
            moreTabViewHolder.appName.setAllCaps(true);
            moreTabViewHolder.appName.setText(tabs.get(position).getTitleName());
            rowView.setBackgroundColor(activity.getResources().getColor(R.color.grey));
            moreTabViewHolder.description.setVisibility(View.GONE);
            moreTabViewHolder.icon.setVisibility(View.GONE);
        } else {
            moreTabViewHolder.appName.setText(tabs.get(position).getTitleName());
            moreTabViewHolder.description.setText(tabs.get(position).getDesc());
            moreTabViewHolder.icon.setImageResource(tabs.get(position).getIcon());
        }
        return rowView;
    }
}
