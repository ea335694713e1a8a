/*
 * Shows one label and value pair for a profile. setStats always writes both texts and shows or
 * hides the item based on the showInfo flag alone.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class ProfileStatsItem extends LinearLayout {

    private ViewBuilder viewFinder;

    @SuppressWarnings("unused")
    private static final String TAG = ProfileStatsItem.class.getSimpleName();

    public ProfileStatsItem(Context context) {
        super(context);
        init();
    }

    public ProfileStatsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileStatsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both texts are written even when the item ends up hidden, and an empty label does not hide
     * it, unlike PlayerStatsItem.
     */
    public void setStats(String label, String info, boolean showInfo) {
        viewFinder.child(R.id.stat_lbl)
            .text(label);
        viewFinder.child(R.id.stat_info)
            .text(info);

        viewFinder.gone(!showInfo);
    }

    private void init() {
        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_profile_stats_item, this);
        // Created after inflation, so its children can be found under this view.
        viewFinder = new ViewBuilder(this);
    }
}
