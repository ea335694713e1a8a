/*
 * Shows one label and value pair of player statistics. setStats fills both texts and shows or
 * hides the whole item.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class PlayerStatsItem extends LinearLayout {

    private ViewBuilder viewFinder;

    @SuppressWarnings("unused")
    private static final String TAG = PlayerStatsItem.class.getSimpleName();

    public PlayerStatsItem(Context context) {
        super(context);
        init();
    }

    public PlayerStatsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerStatsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setStats(String label, String info, boolean showInfo) {
        // An empty label turns showInfo off whatever the caller passed, so setStats("", "12",
        // true) hides the item.
        showInfo = !TextUtils.isEmpty(label) && showInfo;
        // The texts change only when the item is shown, so a hidden item keeps whatever text it
        // had before.
        if (showInfo) {
            viewFinder.child(R.id.stat_lbl)
                    .text(label);
            viewFinder.child(R.id.stat_info)
                    .text(info);
        }
        viewFinder.gone(!showInfo);
    }

    private void init() {
        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        // The two-argument inflate with a non-null root attaches the layout to this view, which
        // ViewBuilder(this) then relies on.
        inflater.inflate(R.layout.view_player_stats_item, this);
        viewFinder = new ViewBuilder(this);
    }
}
