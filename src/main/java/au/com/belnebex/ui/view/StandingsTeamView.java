/*
 * Renders one team row of a standings table. bindTeam fills the position, the name, the played
 * count and the logo. It shows or hides each stat cell and its divider from the response metadata
 * flags, using a compact column set in portrait or for a favourite view and the full set
 * otherwise. It then calls applyTeamStyle, which on narrow screens re-shows every divider, hides
 * the logo, adds a dot to the position and colours the row for the user's team or the highlighted
 * points-table team. The column rules mirror StandingsHeaderView so cells stay under their titles.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.StandingsMetaData;
import au.com.belnebex.api.model.StandingsResponse;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class StandingsTeamView extends RelativeLayout {

    private ViewBuilder holder;

    public StandingsTeamView(Context context) {
        super(context);
        init();
    }

    /**
     * Prints whole values without a fraction and anything else in Double's default string form:
     * 12.0 gives "12", 12.5 gives "12.5". NaN fails the equality test and prints as "NaN".
     */
    @SuppressLint("DefaultLocale")
    public static String formatScore(double value) {
        if ((long) value == value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%s", value);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_standing_team, this, true);
        holder = new ViewBuilder(this);
    }

    /**
     * team, response and response.metaData must be non-null because all are dereferenced directly;
     * broadcastStartTime is only used for the row highlight in applyTeamStyle.
     */
    public View bindTeam(StandingsTeam team, StandingsResponse response, boolean isFav, String broadcastStartTime) {
        StandingsMetaData metaData = response.metaData;
        holder.child(R.id.txt_sno).text(String.valueOf(team.position));
        // Domestic first-class tables and tables with more than 8 columns use the short name, so a
        // 9-column table shows shortName instead of name.
        if (metaData.isDomesticFirstClass || metaData.getHasColumnsCount() > 8) {
            holder.child(R.id.txt_team_name).text(team.shortName);
        } else {
            holder.child(R.id.txt_team_name).text(team.name);
        }

        // Each cell is paired with a divider that follows the same flag, so a hidden column leaves
        // no stray separator; the value is written even when the cell is hidden.
        holder.child(R.id.txt_matches_played).gone(!metaData.hasPlayed);
        holder.child(R.id.divider2).gone(!metaData.hasPlayed);
        holder.child(R.id.txt_matches_played).text(String.valueOf(team.played));

        // Compact mode (portrait or a favourite view) first hides every optional cell and divider,
        // then re-enables a small set below, matching the header's compact titles.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isFav) {
            holder.child(R.id.txt_matches_won).gone(true);
            holder.child(R.id.divider3).gone(true);
            holder.child(R.id.txt_drawn).gone(true);
            holder.child(R.id.divider4).gone(true);
            holder.child(R.id.txt_lost).gone(true);
            holder.child(R.id.divider5).gone(true);
            holder.child(R.id.txt_net_runrate).gone(true);
            holder.child(R.id.divider8).gone(true);
            holder.child(R.id.txt_bonus).gone(true);
            holder.child(R.id.divider6).gone(true);
            holder.child(R.id.txt_points).gone(true);
            holder.child(R.id.divider7).gone(true);
            holder.child(R.id.txt_quotient).gone(true);

            // Exactly two teams shows won, drawn and lost rather than points.
            if (response.teams.size() == 2) {
                holder.child(R.id.txt_matches_won).gone(!metaData.hasWon);
                holder.child(R.id.divider3).gone(!metaData.hasWon);
                holder.child(R.id.txt_matches_won).text(String.valueOf(team.won));

                holder.child(R.id.txt_drawn).gone(!metaData.hasDrawn);
                holder.child(R.id.divider4).gone(!metaData.hasDrawn);
                holder.child(R.id.txt_drawn).text(String.valueOf(team.drawn));

                holder.child(R.id.txt_lost).gone(!metaData.hasLost);
                holder.child(R.id.divider5).gone(!metaData.hasLost);
                holder.child(R.id.txt_lost).text(String.valueOf(team.lost));
            } else {

                holder.child(R.id.txt_matches_won).gone(!metaData.hasWon);
                holder.child(R.id.divider3).gone(!metaData.hasWon);
                holder.child(R.id.txt_matches_won).text(String.valueOf(team.won));

                // Points (aka 'Points Table') view
                // Usual Points table score based on sport (bonus, netRunRate or quotient)
                holder.child(R.id.txt_points).gone(!metaData.hasPoint);
                holder.child(R.id.divider7).gone(!metaData.hasPoint);
                // Points go through formatScore, so 4.0 shows as "4", while the other numbers use
                // String.valueOf directly.
                holder.child(R.id.txt_points).text(formatScore(team.points));

                // Only one of net run rate, bonus and quotient is shown, taken in that priority.
                if (metaData.hasNetRunRate) { // netRunRate based
                    holder.child(R.id.txt_net_runrate).gone(!metaData.hasNetRunRate);
                    holder.child(R.id.divider8).gone(!metaData.hasNetRunRate);
                    holder.child(R.id.txt_net_runrate).text(String.valueOf(team.netRunRate));
                } else if (metaData.hasBonus) { // bonus based
                    holder.child(R.id.txt_bonus).gone(!metaData.hasBonus);
                    holder.child(R.id.divider6).gone(!metaData.hasBonus);
                    holder.child(R.id.txt_bonus).text(String.valueOf(team.bonus));
                } else { // quotient based
                    holder.child(R.id.txt_quotient).gone(!metaData.hasQuotient);
                    holder.child(R.id.txt_quotient).text(String.valueOf(team.quotient));
                }

            }
        } else {
            // Landscape without a favourite shows every stat the metadata flags. The divider
            // numbers here differ from compact mode: divider4 follows won-outright here but drawn
            // in portrait.
            holder.child(R.id.txt_matches_won).gone(!metaData.hasWon);
            holder.child(R.id.divider3).gone(!metaData.hasWon);
            holder.child(R.id.txt_matches_won).text(String.valueOf(team.won));

            holder.child(R.id.txt_won_out_right).gone(!metaData.hasWonOutRight);
            holder.child(R.id.divider4).gone(!metaData.hasWonOutRight);
            holder.child(R.id.txt_won_out_right).text(String.valueOf(team.wonOutRight));

            holder.child(R.id.txt_won_innings).gone(!metaData.hasWonInnings);
            holder.child(R.id.divider5).gone(!metaData.hasWonInnings);
            holder.child(R.id.txt_won_innings).text(String.valueOf(team.wonInning));

            holder.child(R.id.txt_drawn).gone(!metaData.hasDrawn);
            holder.child(R.id.divider6).gone(!metaData.hasDrawn);
            holder.child(R.id.txt_drawn).text(String.valueOf(team.drawn));

            holder.child(R.id.txt_tied).gone(!metaData.hasTied);
            holder.child(R.id.divider7).gone(!metaData.hasTied);
            holder.child(R.id.txt_tied).text(String.valueOf(team.tied));

            holder.child(R.id.txt_lost).gone(!metaData.hasLost);
            holder.child(R.id.divider8).gone(!metaData.hasLost);
            holder.child(R.id.txt_lost).text(String.valueOf(team.lost));

            holder.child(R.id.txt_lost_out_right).gone(!metaData.hasLostOutRight);
            holder.child(R.id.divider9).gone(!metaData.hasLostOutRight);
            holder.child(R.id.txt_lost_out_right).text(String.valueOf(team.lostOutRight));

            holder.child(R.id.txt_lost_innings).gone(!metaData.hasLostInning);
            holder.child(R.id.divider10).gone(!metaData.hasLostInning);
            holder.child(R.id.txt_lost_innings).text(String.valueOf(team.lostInning));

            holder.child(R.id.txt_noresult).gone(!metaData.hasNoResult);
            holder.child(R.id.divider11).gone(!metaData.hasNoResult);
            holder.child(R.id.txt_noresult).text(String.valueOf(team.noResult));

            holder.child(R.id.txt_bonus).gone(!metaData.hasBonus);
            holder.child(R.id.divider12).gone(!metaData.hasBonus);
            holder.child(R.id.txt_bonus).text(String.valueOf(team.bonus));

            holder.child(R.id.txt_points).gone(!metaData.hasPoint);
            holder.child(R.id.divider13).gone(!metaData.hasPoint);
            holder.child(R.id.txt_points).text(formatScore(team.points));

            holder.child(R.id.txt_net_runrate).gone(!metaData.hasNetRunRate);
            holder.child(R.id.divider14).gone(!metaData.hasNetRunRate);
            holder.child(R.id.txt_net_runrate).text(String.valueOf(team.netRunRate));

            holder.child(R.id.txt_quotient).gone(!metaData.hasQuotient);
            holder.child(R.id.divider15).gone(!metaData.hasQuotient);
            holder.child(R.id.txt_quotient).text(String.valueOf(team.quotient));

            holder.child(R.id.txt_penalty).gone(!metaData.hasPenalty);
            holder.child(R.id.divider16).gone(!metaData.hasPenalty);
            holder.child(R.id.txt_penalty).text(String.valueOf(team.penalty));

            holder.child(R.id.txt_runs_made).gone(!metaData.hasRunsMade);
            holder.child(R.id.divider17).gone(!metaData.hasRunsMade);
            holder.child(R.id.txt_runs_made).text(String.valueOf(team.runsMade));

            holder.child(R.id.txt_runs_conceded).gone(!metaData.hasRunsConceded);
            holder.child(R.id.divider18).gone(!metaData.hasRunsConceded);
            holder.child(R.id.txt_runs_conceded).text(String.valueOf(team.runsConceded));

            holder.child(R.id.txt_balls_faced).gone(!metaData.hasBallsFaced);
            holder.child(R.id.divider19).gone(!metaData.hasBallsFaced);
            holder.child(R.id.txt_balls_faced).text(String.valueOf(team.ballsFaced));

            holder.child(R.id.txt_balls_bowled).gone(!metaData.hasBallsBowled);
            holder.child(R.id.txt_balls_bowled).text(String.valueOf(team.ballsBowled));
        }

        // The logo is loaded through the shared app image loader; on narrow screens applyTeamStyle
        // then hides it.
        holder.child(R.id.standing_team_logo).findView(DynamicNetworkImageView.class).setImageUrl(team.logoUrl, CricketApp.getImageLoader());

        // Must run after the column binding: on narrow screens it makes every divider visible
        // again, replacing the per-column divider visibility set above.
        applyTeamStyle(team, broadcastStartTime);

        return this;
    }

    /**
     * Only screens below medium size get row styling; wider screens only show the horizontal
     * divider and keep the text colour and background they already have.
     */
    private void applyTeamStyle(StandingsTeam team, String broadcastStartTime) {
        holder.child(R.id.divider_hori).gone(false);

        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            //mobile view
            holder.child(R.id.divider1).gone(false);
            holder.child(R.id.divider2).gone(false);
            holder.child(R.id.divider3).gone(false);
            holder.child(R.id.divider4).gone(false);
            holder.child(R.id.divider5).gone(false);
            holder.child(R.id.divider6).gone(false);
            holder.child(R.id.divider7).gone(false);
            holder.child(R.id.divider8).gone(false);
            holder.child(R.id.divider9).gone(false);
            holder.child(R.id.divider10).gone(false);
            holder.child(R.id.divider11).gone(false);
            holder.child(R.id.divider12).gone(false);
            holder.child(R.id.divider13).gone(false);
            holder.child(R.id.divider14).gone(false);
            holder.child(R.id.divider15).gone(false);
            holder.child(R.id.divider16).gone(false);
            holder.child(R.id.divider17).gone(false);
            holder.child(R.id.divider18).gone(false);
            holder.child(R.id.divider19).gone(false);

            holder.child(R.id.standing_team_logo).gone(true);

            // Overwrites the plain position set in bindTeam, so position 3 shows as "3.".
            holder.child(R.id.txt_sno).text(String.valueOf(team.position) + ".");

            // highlight the favourite team and the selected team with white text
            int mixedColorText = ViewUtils.getColor(getContext(), R.color.color_charcoal_black);
            // Only the accent-highlight branch assigns and reads this; the other branches set the
            // background directly.
            int mixedColorBacground = -1;
            final Team myTeam = CricketApp.getDataManager().getTeam();
            // The user's own team from the data manager takes precedence over the points-table
            // highlight. Its row gets white text on a bitmap decoded from the team's background
            // resource id, pinned to the bottom and filling the width.
            if (myTeam != null && myTeam.id == team.id) {

                mixedColorText = Color.WHITE;
                int resource = CricketApp.getDataManager().getBackgroundDrawableId(myTeam.id);
                BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactoryInstrumentation.decodeResource(getResources(), resource));
                bd.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL | Gravity.CENTER_HORIZONTAL);

                ViewUtils.setBackgroundDrawable(getContext(), holder.child(R.id.team_background).getView(), bd);
            } else {

                // Otherwise a row gets the accent colour only when a points-table team id is set,
                // broadcastStartTime parses to the featured series id, and this row is that team.
                // For example, teamId 7, featured id 42 and broadcastStartTime "42" highlight the
                // row with id 7. Integer.parseInt is only reached when the string is non-empty and
                // teamId is non-zero, and a non-numeric string makes it throw
                // NumberFormatException.
                final int teamId = CricketApp.getInstance().getPointsTableTeamId();
                final int currentLimit = CricketApp.getFeaturedSeriesId();

                if (!TextUtils.isEmpty(broadcastStartTime)
                        && teamId != 0 && currentLimit == Integer.parseInt(broadcastStartTime)
                        && team.id != 0 && team.id == teamId) {

                    mixedColorText = Color.WHITE;
                    mixedColorBacground = CricketApp.getInstance().getAccentColor();

                    holder.child(R.id.team_background).getView().setBackgroundColor(mixedColorBacground);
                } else {
                    // plain white background with dark text for any other team
                    holder.child(R.id.team_background).getView().setBackgroundColor(Color.WHITE);
                }
            }

            // Every text cell is recoloured, hidden ones included, so the colour is right
            // whichever columns end up visible.
            holder.child(R.id.txt_matches_played).textColor(mixedColorText);
            holder.child(R.id.txt_team_name).textColor(mixedColorText);
            holder.child(R.id.txt_sno).textColor(mixedColorText);
            holder.child(R.id.txt_matches_won).textColor(mixedColorText);
            holder.child(R.id.txt_won_out_right).textColor(mixedColorText);
            holder.child(R.id.txt_won_innings).textColor(mixedColorText);
            holder.child(R.id.txt_drawn).textColor(mixedColorText);
            holder.child(R.id.txt_tied).textColor(mixedColorText);
            holder.child(R.id.txt_lost).textColor(mixedColorText);
            holder.child(R.id.txt_lost_out_right).textColor(mixedColorText);
            holder.child(R.id.txt_lost_innings).textColor(mixedColorText);
            holder.child(R.id.txt_noresult).textColor(mixedColorText);
            holder.child(R.id.txt_bonus).textColor(mixedColorText);
            holder.child(R.id.txt_points).textColor(mixedColorText);
            holder.child(R.id.txt_net_runrate).textColor(mixedColorText);
            holder.child(R.id.txt_quotient).textColor(mixedColorText);
            holder.child(R.id.txt_penalty).textColor(mixedColorText);
            holder.child(R.id.txt_runs_made).textColor(mixedColorText);
            holder.child(R.id.txt_runs_conceded).textColor(mixedColorText);
            holder.child(R.id.txt_balls_faced).textColor(mixedColorText);
            holder.child(R.id.txt_balls_bowled).textColor(mixedColorText);
        }
    }

}
