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

/**
 * Header row for StandingsTeamView. Its branch conditions match that class's bindTeam so each
 * title lines up with its column.
 */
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

    public View bindHeader(String headerName, boolean showRotateImage, StandingsResponse standingResponse, boolean isFav) {
        StandingsMetaData metaData = standingResponse.metaData;
        holder.child(R.id.txt_header_title).text(headerName);
        // The rotate image and its text share one condition, so they always change together.
        holder.child(R.id.img_rotate).visible(showRotateImage || isFav);
        holder.child(R.id.txt_rotate).visible(showRotateImage || isFav);

        // On small screens the title layout depends on the header name being empty while the
        // rotate prompt applies. Larger screens leave it as inflated.
        if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            if (TextUtils.isEmpty(headerName) && (showRotateImage || isFav)) {
                holder.child(R.id.layout_title).visible(true);
            } else {
                holder.child(R.id.layout_title).visible(false);
            }

        }

        holder.child(R.id.title_matches).visible(!metaData.hasPlayed);

        // Portrait or favourite uses the compact titles, the same split as the team rows.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isFav) {

            // Resets every compact title before the metadata-driven overrides below.
            holder.child(R.id.title_nrr).visible(true);
            holder.child(R.id.title_bp).visible(true);
            holder.child(R.id.title_quotient).visible(true);
            holder.child(R.id.title_drawn).visible(true);
            holder.child(R.id.title_lost).visible(true);
            holder.child(R.id.title_points).visible(true);
            holder.child(R.id.title_won).visible(true);

            if (standingResponse.teams.size() == 2) {
                holder.child(R.id.title_won).visible(!metaData.hasWon);
                holder.child(R.id.title_drawn).visible(!metaData.hasDrawn);
                holder.child(R.id.title_lost).visible(!metaData.hasLost);
            } else {
                holder.child(R.id.title_won).visible(!metaData.hasWon);
                // Points (aka 'Points Table') view
                // Usual Points table score based on sport (bonus, netRunRate or quotient)
                holder.child(R.id.title_points).visible(!metaData.hasPoint);
                // Same priority as the rows: net run rate first, then bonus, then quotient.
                if (metaData.hasNetRunRate) { // netRunRate based
                    holder.child(R.id.title_nrr).visible(!metaData.hasNetRunRate);
                } else if (metaData.hasBonus) { // bonus based
                    holder.child(R.id.title_bp).visible(!metaData.hasBonus);
                } else { // quotient based
                    holder.child(R.id.title_quotient).visible(!metaData.hasQuotient);
                }
            }
        } else {
            holder.child(R.id.title_matches).visible(!metaData.hasPlayed);
            holder.child(R.id.title_won).visible(!metaData.hasWon);
            holder.child(R.id.title_tied).visible(!metaData.hasTied);
            holder.child(R.id.title_wonOutRight).visible(!metaData.hasWonOutRight);
            holder.child(R.id.title_wonInning).visible(!metaData.hasWonInnings);
            holder.child(R.id.title_drawn).visible(!metaData.hasDrawn);
            holder.child(R.id.title_lost).visible(!metaData.hasLost);
            holder.child(R.id.title_lostOutRight).visible(!metaData.hasLostOutRight);
            holder.child(R.id.title_lostInning).visible(!metaData.hasLostInning);
            holder.child(R.id.title_nr).visible(!metaData.hasNoResult);
            holder.child(R.id.title_bp).visible(!metaData.hasBonus);
            holder.child(R.id.title_points).visible(!metaData.hasPoint);
            holder.child(R.id.title_nrr).visible(!metaData.hasNetRunRate);
            holder.child(R.id.title_quotient).visible(!metaData.hasQuotient);
            holder.child(R.id.title_penalty).visible(!metaData.hasPenalty);
            holder.child(R.id.title_runsMade).visible(!metaData.hasRunsMade);
            holder.child(R.id.title_runsConceded).visible(!metaData.hasRunsConceded);
            holder.child(R.id.title_ballsFaced).visible(!metaData.hasBallsFaced);
            holder.child(R.id.title_ballsBowled).visible(!metaData.hasBallsBowled);
        }
        return this;
    }
}
