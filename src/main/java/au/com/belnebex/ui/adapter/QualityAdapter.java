/*
 * Feeds a spinner three quality labels from string resources and marks each one enabled or not
 * from the flags set by setQualities. Until setQualities runs, every flag is false, so all three
 * rows show disabled and none can be picked. getView and getDropDownView share one bind step and
 * differ only in the layout they inflate.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cricketnetwork.R;

/**
 * The video quality choices, always high (0), medium (1) and low (2); a quality the stream lacks
 * stays listed but cannot be picked.
 */
public class QualityAdapter extends BaseAdapter {

    private static final int[] LABELS = {R.string.video_quality_high, R.string.video_quality_medium, R.string.video_quality_low};

    private final Context context;
    /**
     * Indexed the same way as LABELS: 0 is high, 1 is medium and 2 is low.
     */
    private final boolean[] available = new boolean[LABELS.length];

    public QualityAdapter(Context context) {
        this.context = context;
    }

    public void setQualities(Context context, boolean high, boolean medium, boolean low) {
        available[0] = high;
        available[1] = medium;
        available[2] = low;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public String getItem(int position) {
        return context.getString(LABELS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return available[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.spin_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.item_spinner, position, convertView, parent);
    }

    /**
     * Both layouts must have a TextView at the root, because the inflated or recycled view is cast
     * to one.
     */
    private View bind(int layout, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(getItem(position));
        // Greys out the label of a quality the stream lacks, while isEnabled separately stops it
        // from being chosen.
        view.setEnabled(isEnabled(position));
        return view;
    }
}
