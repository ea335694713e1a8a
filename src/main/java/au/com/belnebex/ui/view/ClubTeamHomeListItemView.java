/*
 * A club-team list row that inflates its own layout and, when the row is selected, shows a tick
 * tinted lime; when it is not selected, the tick is hidden.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class ClubTeamHomeListItemView extends ClubTeamExtrasItem {

    public ClubTeamHomeListItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_club_team_home_list_item, this, true);
    }

    /**
     * teamColor is not used here, so every selected tick in this row type gets the same lime tint
     * whatever the team.
     */
    @Override
    protected void setSelectedTick(boolean isSelected, int teamColor, ViewBuilder views) {
        int color = ViewUtils.getColor(getContext(), R.color.bbl_lime);

        if (isSelected) {
            // The tinted copy of the white tick comes from the app's data manager. It is set on
            // the tick view before the view is made visible.
            Drawable tickDrawable = CricketApp.getDataManager().getTintedDrawable(R.drawable.white_tick, color);
            views.child(R.id.tick_selected).findView(ImageView.class).setImageDrawable(tickDrawable);
            views.child(R.id.tick_selected).gone(false);
        } else {
            views.child(R.id.tick_selected).gone(true);

        }
    }
}
