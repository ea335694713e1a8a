/*
 * Builds the column header row of a standings table and returns itself. Which column titles show
 * is decided from the response metadata flags. It uses the same split that StandingsTeamView
 * applies to each row: a compact set in portrait or for a favourite, and the full set otherwise.
 * The two-team and single tie-break rules are the same too. This keeps titles above their cells,
 * and changing one class without the other misaligns the table.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.api.model.StandingsMetaData;
import au.com.belnebex.api.model.StandingsResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class StandingsHeaderView extends LinearLayout {

    private ViewBuilder holder;

    public StandingsHeaderView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_standings_headers, this, true);
        holder = new ViewBuilder(this);
    }

    /**
     * standingResponse and its metaData must be non-null because both are read without checks. The
     * rotate hint image and text are hidden whenever showRotateImage or isFav is true.
     */
    public View bindHeader(String headerName, boolean showRotateImage, StandingsResponse standingResponse, boolean isFav) {
        StandingsMetaData metaData = standingResponse.metaData;
        holder.child(R.id.txt_header_title).text(headerName);
        holder.child(R.id.img_rotate).gone(showRotateImage || isFav);
        holder.child(R.id.txt_rotate).gone(showRotateImage || isFav);

        // Only on narrow screens is the whole title row collapsed, and only when there is no
        // header text and the rotate hint is hidden as well, so an empty row takes no space; wider
        // screens leave its visibility untouched.
        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            if (TextUtils.isEmpty(headerName) && (showRotateImage || isFav)) {
                holder.child(R.id.layout_title).gone(true);
            } else {
                holder.child(R.id.layout_title).gone(false);
            }

        }

        holder.child(R.id.title_matches).gone(!metaData.hasPlayed);

        // Compact mode first hides every optional title it manages so that only the ones
        // re-enabled below remain, whatever an earlier bind left visible.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isFav) {

            holder.child(R.id.title_nrr).gone(true);
            holder.child(R.id.title_bp).gone(true);
            holder.child(R.id.title_quotient).gone(true);
            holder.child(R.id.title_drawn).gone(true);
            holder.child(R.id.title_lost).gone(true);
            holder.child(R.id.title_points).gone(true);
            holder.child(R.id.title_won).gone(true);

            // Exactly two teams is treated as a head-to-head: won, drawn and lost are offered
            // instead of points.
            if (standingResponse.teams.size() == 2) {
                holder.child(R.id.title_won).gone(!metaData.hasWon);
                holder.child(R.id.title_drawn).gone(!metaData.hasDrawn);
                holder.child(R.id.title_lost).gone(!metaData.hasLost);
            } else {
                holder.child(R.id.title_won).gone(!metaData.hasWon);
                // Points (aka 'Points Table') view
                // Usual Points table score based on sport (bonus, netRunRate or quotient)
                holder.child(R.id.title_points).gone(!metaData.hasPoint);
                // Only one tie-break title can show, in the order net run rate, bonus, quotient;
                // with both hasNetRunRate and hasBonus true only the NRR title appears.
                if (metaData.hasNetRunRate) { // netRunRate based
                    holder.child(R.id.title_nrr).gone(!metaData.hasNetRunRate);
                } else if (metaData.hasBonus) { // bonus based
                    holder.child(R.id.title_bp).gone(!metaData.hasBonus);
                } else { // quotient based
                    holder.child(R.id.title_quotient).gone(!metaData.hasQuotient);
                }
            }
        } else {
            // Landscape without a favourite shows every title the metadata flags as present.
            holder.child(R.id.title_matches).gone(!metaData.hasPlayed);
            holder.child(R.id.title_won).gone(!metaData.hasWon);
            holder.child(R.id.title_tied).gone(!metaData.hasTied);
            holder.child(R.id.title_wonOutRight).gone(!metaData.hasWonOutRight);
            holder.child(R.id.title_wonInning).gone(!metaData.hasWonInnings);
            holder.child(R.id.title_drawn).gone(!metaData.hasDrawn);
            holder.child(R.id.title_lost).gone(!metaData.hasLost);
            holder.child(R.id.title_lostOutRight).gone(!metaData.hasLostOutRight);
            holder.child(R.id.title_lostInning).gone(!metaData.hasLostInning);
            holder.child(R.id.title_nr).gone(!metaData.hasNoResult);
            holder.child(R.id.title_bp).gone(!metaData.hasBonus);
            holder.child(R.id.title_points).gone(!metaData.hasPoint);
            holder.child(R.id.title_nrr).gone(!metaData.hasNetRunRate);
            holder.child(R.id.title_quotient).gone(!metaData.hasQuotient);
            holder.child(R.id.title_penalty).gone(!metaData.hasPenalty);
            holder.child(R.id.title_runsMade).gone(!metaData.hasRunsMade);
            holder.child(R.id.title_runsConceded).gone(!metaData.hasRunsConceded);
            holder.child(R.id.title_ballsFaced).gone(!metaData.hasBallsFaced);
            holder.child(R.id.title_ballsBowled).gone(!metaData.hasBallsBowled);
        }
        return this;
    }
}
