/*
 * Renders one team row: a name label and a logo taken from a TeamItem, plus a tap area that
 * forwards clicks to the listener the item carries. The constructor inflates the row layout into
 * this view. setup then binds the name, widens it on large screens, looks up the logo through the
 * app data manager and registers this view as the click handler. Taps reach the listener only
 * after setup has run.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ItemClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class ClubTeamItemView extends RelativeLayout
    implements View.OnClickListener {

    /**
     * Item from the last setup call; it is handed back to the listener on each tap.
     */
    private TeamItem team;
    private ItemClickListener clickHandler;

    public ClubTeamItemView(Context context) {
        super(context);

        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_club_team_list_item, this, true);
    }

    public void setup(TeamItem team) {
        final ViewBuilder vh = new ViewBuilder(this);

        this.team = team;
        // Read once per setup, so a listener set on the item afterwards is not seen until setup
        // runs again.
        this.clickHandler = team.getClickListener();

        bindTeamName(team.getName(), vh);
        bindTeamLogo(team.getId(), vh);

        vh.child(R.id.view_click)
          .onClick(this);
    }

    private void bindTeamName(String name, ViewBuilder vh) {
        final TextView view = vh.child(R.id.txt_team_name)
                                .findView(TextView.class);
        if (CommonUtils.isLargeScreen(getContext())) {
            int screenWidth = getContext().getResources()
                                          .getDisplayMetrics().widthPixels;
            // an eighth of the screen width less the side margins
            view.getLayoutParams().width = (screenWidth - CommonUtils.dpToPx(getContext(), 32.0F)) >> 3;
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        view.setText(name);
    }

    private void bindTeamLogo(int teamId, ViewBuilder vh) {
        final ImageView logo = vh.child(R.id.img_team_logo)
                                 .findView(ImageView.class);
        int resourceId = CricketApp.getDataManager()
                                   .getLogoDrawableId(teamId);
        // Zero or less means no logo is known for this id, so whatever image the view already
        // shows stays in place.
        if (resourceId > 0) {
            logo.setImageResource(resourceId);
        }
    }

    @Override
    public void onClick(View view) {
        // This is null before setup, and the item may carry no listener, so taps are then ignored.
        if (clickHandler != null) {
            clickHandler.onItemClick(view, team);
        }
    }
}
