/*
 * Names the innings entries for a worm graph spinner: entry 0 uses the first-innings string and
 * every other entry the second-innings string. The entry count is the controller's round count,
 * read once in the constructor, so it does not follow later changes to the controller. The closed
 * view and the drop-down view are filled by the same bindView.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.GraphController;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class WormInningsSpinnerAdapter extends ViewHolderAdapter<String> {
    
    private static final String TAG = "j";
    private int roundCount;

    @Override
    public Object getItem(int position) {
        return getInningsName(position);
    }

    public WormInningsSpinnerAdapter(Context context, GraphController controller) {
        super(context);
        // The round count is used directly as the number of spinner entries.
        this.roundCount = controller.getRoundCount();
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.spin_item, null);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down uses its own layout and inflates a new view on every call, ignoring
        // convertView, with a holder made only for this bind.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
        this.bindView(this.getContext(), v, new ViewHolder(v), position);
        return v;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        // The cast requires the layout root to be a TextView; the null check below only covers a
        // missing view.
        TextView spinTextView = (TextView)view;
        if (spinTextView == null) {
            OmLogger.error(TAG, "no text view");
        } else {
            spinTextView.setText(getInningsName(position));
        }

    }

    @Override
    public int getCount() {
        return this.roundCount;
    }

    public String getInningsName(int inningsPosition) {
        int resourceId = R.string.worm_firstinnings;
        // Example: with a round count of 4, position 0 reads the first-innings string and
        // positions 1, 2 and 3 all read the second-innings string.
        if (inningsPosition != 0) {
            resourceId = R.string.worm_secondinnings;
        }

        return this.getContext().getResources().getString(resourceId);
    }

}
