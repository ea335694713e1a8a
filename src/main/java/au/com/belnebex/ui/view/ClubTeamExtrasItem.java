/*
 * Team list item for the extras list that inflates its own layout in place of the parent's. On
 * setup it first lets the parent bind the team. It then draws a tick tinted with the team colour
 * when this team is the saved favourite club team. On large screens it also lets the name wrap its
 * content and centres it.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * @see {@link ClubTeamItemView}
 */
public class ClubTeamExtrasItem extends ClubTeamItemView {
    public ClubTeamExtrasItem(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_club_team_extras_list_item, this, true);
    }

    @Override
    public void setup(TeamItem team) {
        super.setup(team);
        ViewBuilder holder = new ViewBuilder(this);

        // A stored id of 0 or less means no favourite is set, and a parsed colour of 0 also
        // suppresses the tick because the tick would be tinted with that colour.
        final int selectedTeamId = AppPreferences.getInstance(getContext()).getFavouriteClubTeam();
        final int teamColor = CricketApp.getDataManager().parseColour(team.getTeamColour());
        final boolean selected = selectedTeamId > 0 && team.getId() == selectedTeamId && teamColor != 0;

        setSelectedTick(selected, teamColor, new ViewBuilder(this));

        bindTeamName(team.getName(), holder);
    }

    private void bindTeamName(String title, ViewBuilder holder) {
        final TextView teamNameView = holder.child(R.id.txt_team_name).findView(TextView.class);
        // On large screens the name view drops its layout width for WRAP_CONTENT and is centred
        // horizontally.
        if (CommonUtils.isLargeScreen(getContext())) {
            teamNameView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            teamNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        teamNameView.setText(title);
    }

    /**
     * The tick view's visibility is set on both paths, so calling setup again for another team
     * never leaves an earlier tick showing.
     */
    protected void setSelectedTick(boolean selected, int color, ViewBuilder holder) {
        if (selected) {
            Drawable tickDrawable = CricketApp.getDataManager().getTintedDrawable(R.drawable.white_tick, color);
            holder.child(R.id.tick_selected).findView(ImageView.class).setImageDrawable(tickDrawable);
            holder.child(R.id.tick_selected).gone(false);
        } else {
            holder.child(R.id.tick_selected).gone(true);
        }
    }
}
