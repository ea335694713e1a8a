/*
 * Shows one team row with name and logo. setup takes the click listener from the TeamItem, fills
 * the row, applies a themed title font when the team has one, and registers the view_click child
 * so onClick forwards the view and the team.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ItemClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class TeamListItem extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder finder;
    private ItemClickListener teamListener;
    private TeamItem team;

    public TeamListItem(Context context) {
        super(context);
        init();
    }

    /**
     * finder is created inside init, right after inflation, because the setForeground call below
     * reads it. Creating it in the constructor after init would leave it null at that point.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_team_list_item, this, true);
        finder = new ViewBuilder(this);
        setBackgroundResource(com.brightcove.ima.R.color.white);
        // On medium or larger screens, the click overlay gets a white background.
        if (CommonUtils.isAtLeastMediumScreen(getContext())) {
            setForeground(com.brightcove.ima.R.color.white);
        }
    }

    public void setup(TeamItem team) {
        this.team = team;
        this.teamListener = team.getClickListener();
        setTeamName(team.getName());
        setImage(team.getLogoUrl());
        applyTitleFont();
        finder.child(R.id.view_click).onClick(this);
    }

    public void setForeground(int resId) {
        finder.child(R.id.view_click).getView().setBackgroundResource(resId);
    }

    private void setTeamName(String name) {
        finder.child(R.id.txt_team_name).findView(TextView.class).setText(name);
    }

    private void setImage(String url) {
        // The URL goes straight to the image view, with shield_default as the default image and
        // cropping requested.
        FadeInNetworkImageView icon = (FadeInNetworkImageView) finder.child(R.id.img_team_logo).getView();
        icon.setImageUrl(url, CricketApp.getImageLoader());
        icon.setDefaultImageResId(R.drawable.shield_default);
        icon.setRequestCrop(true);
    }

    @Override
    public void onClick(View v) {
        if (teamListener != null) {
            teamListener.onItemClick(v, team);
        }
    }

    private void applyTitleFont() {
        CricketApp.getInstance();
        // Teams with an app theme for their numeric id get the bundled city font at 20 sp. Other
        // teams keep the layout's default text style.
        if (CricketApp.hasTheme(team.getNumericId())) {
            Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");
            TextView textView = finder.child(R.id.txt_team_name).findView(TextView.class);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTypeface(font);
        }
    }
}
