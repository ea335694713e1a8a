/*
 * Displays one row of a standings table for a StandingsTeam. setup hides the row for a null team.
 * Otherwise it decides whether the row is the highlighted team, then fills the background, name,
 * rank, logo, match counts and points through the ViewBuilder created in initView. Highlighting,
 * and the choice between a bundled logo and a network logo, both depend on whether the app's
 * points table is visible.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class HomeLadderItemView extends FrameLayout {
    private ViewBuilder controls;
    private StandingsTeam team;

    public HomeLadderItemView(Context context) {
        super(context);
        initView();
    }

    public HomeLadderItemView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeLadderItemView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Each constructor calls this, so the ViewBuilder exists before setup is called.
     */
    protected void initView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.home_ladder_item_view, this, true);
        controls = new ViewBuilder(this);
    }

    public void setup(final StandingsTeam item) {
        Team favoriteTeam = CricketApp.getDataManager().getTeam();

        // While the points table is visible, the highlighted team is the points-table team id
        // rather than the data manager's team.
        if(CricketApp.getInstance().isPointsTableVisible()) {
            favoriteTeam = new Team();
            favoriteTeam.id = CricketApp.getInstance().getPointsTableTeamId();
        }
        team = item;

        // The whole row is hidden for a null team and shown otherwise.
        controls.gone(team == null);

        // With no favorite team the row stays visible but its fields are not updated.
        if (team != null && favoriteTeam != null) {

            // Highlighting needs both a matching id and a visible points table. A highlighted row
            // uses white text, and every other row uses charcoal.
            boolean isFavorite = favoriteTeam.id == team.id && CricketApp.getInstance().isPointsTableVisible();
            int textColour = isFavorite ? Color.WHITE :
                    ViewUtils.getColor(getContext(), R.color.color_charcoal_black);

            setupBackground(isFavorite);
            setTeamName(team.name, textColour);
            setTeamRank(team.position + ".", textColour);
            setTeamImage(CricketApp.getInstance().isPointsTableVisible());
            setMatchPlayed(team.played + "", textColour);
            setMatchWon(team.won + "", textColour);
            setMatchLost(team.lost + "", textColour);
            // Zero draws shows as "-". Example: drawn 0 gives "-", and drawn 2 gives "2".
            setMatchDrawn(team.drawn == 0 ? "-" : team.drawn + "", textColour);
            // The int cast truncates any fraction, so 12.5 points shows as 12.
            setTeamPoints((int) team.points + "", textColour);
        }
    }

    private void setupBackground(final boolean isFavorite) {
        View bgContainer = controls.child(R.id.item_bg_container).getView();
        View bgOverlayContainer = controls.child(R.id.item_bg_overlay_container).getView();
        // The overlay starts hidden and is shown only for a highlighted row whose team colour
        // starts with "#".
        controls.child(R.id.item_bg_overlay_container).gone(true);

        if (isFavorite) {
            bgContainer.setBackgroundColor(CricketApp.getInstance().getAccentColor());

            int teamBackgroundImage = CricketApp.getDataManager().getBackgroundDrawableId(team.id);
            // A zero id means there is no background image, and the accent colour is kept.
            if (teamBackgroundImage != 0) {
                BitmapDrawable drawable = new BitmapDrawable(
                        getResources(),
                        BitmapFactoryInstrumentation.decodeResource(getResources(), teamBackgroundImage));
                drawable.setGravity(Gravity.BOTTOM);
                ViewUtils.setBackgroundDrawable(getContext(), bgContainer, drawable);
            }

            if(CricketApp.getDataManager().getTeam() != null) {
                // The colour comes from the data manager's team, not from the points-table team
                // used for matching.
                String teamColour = CricketApp.getDataManager().getTeam().teamColour;
                if (!TextUtils.isEmpty(teamColour) && teamColour.startsWith("#")) {
                    controls.child(R.id.item_bg_overlay_container).gone(false);
                    bgOverlayContainer.setBackgroundColor(parseTeamColor(teamColour, "4d"));
                }
            }
        } else {
            bgContainer.setBackgroundColor(Color.WHITE);
        }

    }

    private int parseTeamColor(String hexColor, String alphaComponent) {
        // Inserts the alpha after the "#". Example: "#1A2B3C" with "4d" becomes "#4d1A2B3C". A
        // colour that is not six hex digits makes an invalid string, which Color.parseColor
        // rejects with IllegalArgumentException.
        return Color.parseColor(new StringBuilder(hexColor).insert(1, alphaComponent).toString());
    }

    private void setTeamName(final String teamName, int color) {
        controls.child(R.id.team_name).text(teamName);
        controls.child(R.id.team_name).textColor(color);
    }

    private void setTeamRank(final String ladderPosition, int color) {
        controls.child(R.id.team_rank).text(ladderPosition);
        controls.child(R.id.team_rank).textColor(color);

    }

    private void setTeamPoints(final String points, int color) {
        controls.child(R.id.team_pts).text(points);
        controls.child(R.id.team_pts).textColor(color);

    }

    private void setMatchDrawn(final String draws, int color) {
        controls.child(R.id.match_draw).text(draws);
        controls.child(R.id.match_draw).textColor(color);

    }

    private void setMatchLost(final String losses, int color) {
        controls.child(R.id.match_lost).text(losses);
        controls.child(R.id.match_lost).textColor(color);
    }

    private void setMatchWon(final String wins, int color) {
        controls.child(R.id.match_won).text(wins);
        controls.child(R.id.match_won).textColor(color);

    }

    private void setMatchPlayed(final String played, int color) {
        controls.child(R.id.match_played).text(played);
        controls.child(R.id.match_played).textColor(color);

    }

    private void setTeamImage(boolean favorite) {
        // The argument is whether the points table is visible. If it is, the bundled logo for the
        // team id is shown; if not, the network logo is used.
        if (favorite) {
            controls.child(R.id.team_logo).gone(false);
            controls.child(R.id.team_logo).imageResource(CricketApp.getDataManager().getLogoDrawableId(team.id));
        } else {
            controls.child(R.id.team_logo).gone(true);
            loadTeamLogoNetwork();
        }
    }

    private void loadTeamLogoNetwork() {
        // The network image loads only when favourites are disabled and the logo URL is non-empty.
        boolean show = !CricketApp.getInstance().isPointsTableVisible() && !TextUtils.isEmpty(team.logoUrl);
        //Show Network Widget only if value exists
        if(show) {
            controls.child(R.id.team_logo_nw).gone(false);
            controls.child(R.id.team_logo_nw).findView(NetworkImageView.class).setImageUrl(
                    team.logoUrl, CricketApp.getImageLoader());
        }else {
            controls.child(R.id.team_logo_nw).gone(true);
        }
    }
}
