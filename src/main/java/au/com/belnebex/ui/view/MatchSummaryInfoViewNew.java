/*
 * Builds the match details panel of a match summary from a MatchSummaryController, filling child
 * rows for date, venue, toss, officials, broadcasters and the two playing elevens. The panel
 * starts hidden. setMatch shows it for a non-null match and calls one private setter per row. Each
 * setter reads the controller, replaces missing text with a dash through valueOrDash, and hands
 * the text to a MatchSummaryInfoItem or MatchSummaryInfoBroadcasters child. A null match hides the
 * whole panel.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

import java.util.List;

public class MatchSummaryInfoViewNew extends RelativeLayout {
    private ViewBuilder binder;
    /**
     * These are copied from the match controller only when it exists and has a venue name;
     * otherwise values from an earlier setMatch call remain.
     */
    private String title = "", venue = "", summary = "";
    private boolean hasVideoReplays;

    public MatchSummaryInfoViewNew(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryInfoViewNew(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryInfoViewNew(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_match_summary_info, this, true);
        binder = new ViewBuilder(this);
        setVisibility(View.GONE);

    }

    public void setMatch(MatchSummaryController match) {
        if (match != null) {
            if (null != match.getMatchController() && !TextUtils.isEmpty(match.getMatchController().getVenueName())) {
                venue = match.getMatchController().getVenueName();
                title = match.getMatchController().getMatchTitle();

                hasVideoReplays = match.hasVideoReplays();
                summary = match.getFormatName();
            }
            // Shows the panel before the rows are filled, since each row then sets its own
            // visibility.
            binder.gone(false);
            setDate(match);
            setMatchName(match);
            setMatchReferee(match);
            setToss(match);
            setTVUmpires(match);
            setUmpires(match);
            // Without a controller the broadcaster row shows no logos.
            setupBroadCasters(match);
            setVenue(match);
            setPlayingEleven(match);
        } else {
            binder.gone(true);
        }
    }


    /**
     * Hides the match name row on every call, whatever the match holds.
     */
    private void setMatchName(MatchSummaryController match) {
        binder.child(R.id.match_name_info).gone(true);
    }

    private void setDate(MatchSummaryController match) {
        binder.child(R.id.match_date_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_date), valueOrDash(match.getMatchDate()));
    }

    private void setVenue(MatchSummaryController match) {
        binder.child(R.id.match_venue_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_venue), valueOrDash(match.getVenueName()));
    }

    private void setToss(MatchSummaryController match) {
        binder.child(R.id.match_toss_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_toss), valueOrDash(match.getTossMessage()));
    }

    /**
     * isUmpireMissing is checked before each getUmpire call. With umpires named A and B the text
     * is "A, B". With neither, the text is empty and the row shows a dash.
     */
    private void setUmpires(MatchSummaryController match) {
        StringBuilder builder = new StringBuilder();
        if (!match.isUmpireMissing()){
            if(!match.getUmpire().checkIfFirstUmpireEmpty()) {
                builder.append(match.getUmpire().firstUmpire.name);
                builder.append(", ");
            }
        }
        if (!match.isUmpireMissing()) {
            if(!match.getUmpire().checkIfSecondUmpireEmpty()){
                builder.append(match.getUmpire().secondUmpire.name);
            }
        }
        binder.child(R.id.match_umpires_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_umpires), valueOrDash(builder.toString()));
    }

    /**
     * The third umpire's name is used only when umpire data exists and that slot is filled;
     * otherwise the empty name becomes a dash.
     */
    private void setTVUmpires(MatchSummaryController match) {
        String name = "";
                if(!match.isUmpireMissing()){
                    if(!match.getUmpire().checkIfThirdUmpireEmpty()){
                        name = match.getUmpire().thirdUmpire.name;
                    }
                }
        binder.child(R.id.match_tv_umpires_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_tv_umpires), valueOrDash(name));
    }

    /**
     * Uses the same guard as setTVUmpires, but reads the referee slot.
     */
    private void setMatchReferee(MatchSummaryController match) {

        String name = "";
        if(!match.isUmpireMissing()){
            if(!match.getUmpire().checkIfRefereeEmpty()){
                name = match.getUmpire().referee.name;
            }
        }
        binder.child(R.id.match_referee_info).findView(MatchSummaryInfoItem.class)
                .setInfo(getResources().getString(R.string.summary_info_referee), valueOrDash(name));
    }

    /**
     * Passes true for hideEmptyLables, so the broadcaster row is always shown with its label, even
     * when no stream has a logo.
     */
    private void setupBroadCasters(MatchSummaryController match) {
        List<TelevisionStream> broadcasters = match.getMatchController() == null ? null : match.getMatchController().getTelevisionStreams();
        binder.child(R.id.match_broadcasters_info).findView(MatchSummaryInfoBroadcasters.class)
                .setBroadcasters(getResources().getString(R.string.summary_info_broadcast), broadcasters, true);
    }

    /**
     * Both team rows are hidden first, then the i-th list entry fills playingEleven[i], home first
     * and away second. Because valueOrDash never returns empty text, every filled row becomes
     * visible, and a missing summary shows as a dash.
     */
    private void setPlayingEleven(MatchSummaryController match) {
        List<MatchSummaryController.TeamPlayers> teamPlayers = match.getTeamPlayersList();
        int[] playingEleven = new int[]{R.id.match_home_team_info, R.id.match_away_team_info};
        binder.child(R.id.match_home_team_info).gone(true);
        binder.child(R.id.match_away_team_info).gone(true);
        int i = 0;
        for (MatchSummaryController.TeamPlayers team : teamPlayers) {
            binder.child(playingEleven[i]).findView(MatchSummaryInfoItem.class)
                    .setInfo(team.title, valueOrDash(team.summary));
            i++;
        }
    }

    /**
     * Null and empty both map to "-", so a value passed through here never makes setInfo hide its
     * row.
     */
    private String valueOrDash(String text) {
        if (TextUtils.isEmpty(text)) {
            return "-";
        } else {
            return text;
        }

    }
}
