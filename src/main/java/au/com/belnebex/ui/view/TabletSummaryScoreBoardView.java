/*
 * Fills a tablet match scoreboard from a MatchController: team logos and names, current and
 * earlier scores with overs, a background for the leading side, a series line and a status line.
 * setup makes one ViewBuilder and runs the bind steps in a fixed order, each writing its own group
 * of child views. Scores and backgrounds pick an active side the same way: the winner once the
 * match is complete, otherwise the batting side while it is in progress or live. The layout must
 * already be inflated, which every constructor does.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class TabletSummaryScoreBoardView extends RelativeLayout {

    public TabletSummaryScoreBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TabletSummaryScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabletSummaryScoreBoardView(Context context) {
        super(context);
        initView();
    }

    public void setup(MatchController match) {
        ViewBuilder binder = new ViewBuilder(this);
        bindTeams(match, binder);
        bindScores(match, binder);
        bindBackground(match, binder);
        bindSeriesInfo(match, binder);
        bindStatus(match, binder);
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_match_scoreboard_summary_new, this, true);
    }

    private void bindTeams(MatchController match, ViewBuilder binder) {
        // Logos are set only when a URL is present, so an empty URL leaves whatever image the view
        // already had.
        if(!TextUtils.isEmpty(match.getHomeLogoUrl())) {
            binder.child(R.id.img_logo_home).findView(FadeInNetworkImageView.class).setImageUrl(match.getHomeLogoUrl(), CricketApp.getImageLoader());
        }

        binder.child(R.id.txt_team_name_home).text(match.getHomeName());

        if(!TextUtils.isEmpty(match.getAwayLogoUrl())) {
            binder.child(R.id.img_logo_away).findView(FadeInNetworkImageView.class).setImageUrl(match.getAwayLogoUrl(), CricketApp.getImageLoader());
        }

        binder.child(R.id.txt_team_name_away).text(match.getAwayName());
    }

    /**
     * Each score and overs array is read at indexes 0 and 1, so each must hold at least two
     * entries. Index 0 is shown as the earlier score. For home scores {"245", "3/120"}, the main
     * score shows 3/120 and the previous line shows "245 &". For {"245", ""}, the main score shows
     * 245 and the previous line is hidden.
     */
    private void bindScores(MatchController match, ViewBuilder binder) {
        String[] homeScores = match.getHomeScoreParts();
        String[] awayScores = match.getAwayScoreParts();
        String[] homeOvers = match.getHomeOversParts();
        String[] awayOvers = match.getAwayOversParts();

        boolean isHomeVisible = (!isPlaceholder(homeScores[0]));
        boolean isAwayVisible = (!isPlaceholder(awayScores[0]));
        boolean homePrevious = (!isPlaceholder(homeScores[1]));
        boolean awayPrevious = (!isPlaceholder(awayScores[1]));

        // A side whose first score has no digit from 1 to 9 has its main score hidden.
        binder.child(R.id.txt_current_score_home).gone(!isHomeVisible);
        binder.child(R.id.txt_current_score_home).text(homeScores[(homePrevious ? 1 : 0)]);
        // Scores are reset to white on each call before the greying below, so an earlier grey does
        // not persist when setup runs again.
        binder.child(R.id.txt_current_score_home).textColor(ViewUtils.getColor(getContext(), R.color.white));
        int pxMatchEndScoreOffset = CommonUtils.dpToPx(getContext(), 8.0f);
        // A lone score gets an 8 dp top padding. When a previous score is also shown, the padding
        // is zero.
        if(homePrevious && isHomeVisible) {
            binder.child(R.id.txt_current_score_home).getView().setPadding(0,0,0,0);
        } else {
            binder.child(R.id.txt_current_score_home).getView().setPadding(0,pxMatchEndScoreOffset,0,0);
        }
        if(awayPrevious && isAwayVisible) {
            binder.child(R.id.txt_current_score_away).getView().setPadding(0,0,0,0);
        } else {
            binder.child(R.id.txt_current_score_away).getView().setPadding(0,pxMatchEndScoreOffset,0,0);
        }

        // Overs use the same index as the score and fall back to index 0 when that entry is empty.
        // For example, overs {"50", ""} with a second score still shows (50). If both entries are
        // empty, the label keeps its old text.
        String homeOversText = homeOvers[(homePrevious ? 1 : 0)];
        if(TextUtils.isEmpty(homeOversText)) {
            homeOversText = homeOvers[0];
        }

        binder.child(R.id.txt_current_over_home).gone(!isHomeVisible);

        if(!TextUtils.isEmpty(homeOversText)) {
            binder.child(R.id.txt_current_over_home).text("("+homeOversText+")");
        }
        binder.child(R.id.txt_current_over_home).textColor(ViewUtils.getColor(getContext(), R.color.white));

        binder.child(R.id.txt_current_score_away).gone(!isAwayVisible);
        binder.child(R.id.txt_current_score_away).text(awayScores[(awayPrevious ? 1 : 0)]);
        binder.child(R.id.txt_current_score_away).textColor(ViewUtils.getColor(getContext(), R.color.white));

        binder.child(R.id.txt_current_over_away).gone(!isAwayVisible);

        String awayOversText = awayOvers[(awayPrevious ? 1 : 0)];
        if(TextUtils.isEmpty(awayOversText)) {
            awayOversText = awayOvers[0];
        }

        if(!TextUtils.isEmpty(awayOversText)) {
            binder.child(R.id.txt_current_over_away).text("("+awayOversText+")");
        }
        binder.child(R.id.txt_current_over_away).textColor(ViewUtils.getColor(getContext(), R.color.white));

        binder.child(R.id.txt_score_previous_home).gone(!homePrevious);
        binder.child(R.id.txt_score_previous_home).text(homeScores[0]+" &");

        binder.child(R.id.txt_score_previous_away).gone(!awayPrevious);
        binder.child(R.id.txt_score_previous_away).text(awayScores[0]+" &");

        // Greys the losing side once the match is complete, or the side not batting while it is in
        // progress or live. A finished match with no winner leaves both sides white.
        if(match.isCompleted()) {
            if(match.isHomeWinner()) {
                binder.child(R.id.txt_current_score_away).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
                binder.child(R.id.txt_current_over_away).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
            } else if(match.isAwayWinner()) {
                binder.child(R.id.txt_current_score_home).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
                binder.child(R.id.txt_current_over_home).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
            }
        } else if(match.isInProgress() || match.isLive()) {
            if(match.isHomeBatting()) {
                binder.child(R.id.txt_current_score_away).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
                binder.child(R.id.txt_current_over_away).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
            } else if(match.isAwayBatting()) {
                binder.child(R.id.txt_current_score_home).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
                binder.child(R.id.txt_current_over_home).textColor(ViewUtils.getColor(getContext(), R.color.grey_worm));
            }
        }

        // Multi-day matches always show both overs labels, even for a side whose score is hidden.
        boolean isMultiDay = match.getMatch().isMultiDay;
        if(isMultiDay) {
            binder.child(R.id.txt_current_over_home).gone(false);
            binder.child(R.id.txt_current_over_away).gone(false);
        }

        // On narrow screens both main scores take their size in sp from an integer resource.
        if (CommonUtils.isNarrowScreen(getContext())) {
            binder.child(R.id.txt_current_score_home).findView(TextView.class).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.tablet_score_font_semi_10));
            binder.child(R.id.txt_current_score_away).findView(TextView.class).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.tablet_score_font_semi_10));
        }
    }

    /**
     * Resets every background piece first, so repeated calls start from the neutral state: off
     * views shown and active layers hidden.
     */
    private void bindBackground(MatchController match, ViewBuilder binder) {
        binder.child(R.id.active_bg_img).gone(true);
        binder.child(R.id.active_bg_color).gone(true);
        binder.child(R.id.bg_overlay).gone(true);
        binder.child(R.id.home_off_view).gone(false);
        binder.child(R.id.away_off_view).gone(false);

        boolean isHomeActive = false;
        boolean isAwayActive = false;
        if(match.isCompleted()) {
            if(match.isHomeWinner()) {
                isHomeActive = true;
            } else if(match.isAwayWinner()) {
                isAwayActive = true;
            }
        } else if (match.isInProgress() || match.isLive()) {
            if(match.isHomeBatting()) {
                isHomeActive = true;
            } else if(match.isAwayBatting()) {
                isAwayActive = true;
            }
        }

        if(isHomeActive || isAwayActive) {
            binder.child(R.id.active_bg_color).gone(false);
            binder.child(R.id.active_bg_img).gone(false);
            binder.child(R.id.bg_overlay).gone(false);

            if(isHomeActive) {
                binder.child(R.id.active_bg_color).backgroundColor(match.getHomeTeamColor());
                binder.child(R.id.active_bg_img).findView(FadeInNetworkImageView.class).setImageUrl(match.getHomeBackgroundUrl(), CricketApp.getImageLoader());
                // INVISIBLE rather than gone, so the active side's off view keeps its space in the
                // layout.
                binder.child(R.id.home_off_view).getView().setVisibility(View.INVISIBLE);
            } else if(isAwayActive) {
                binder.child(R.id.active_bg_color).backgroundColor(match.getAwayTeamColor());
                binder.child(R.id.active_bg_img).findView(FadeInNetworkImageView.class).setImageUrl(match.getAwayBackgroundUrl(), CricketApp.getImageLoader());
                binder.child(R.id.away_off_view).getView().setVisibility(View.INVISIBLE);
            }
        }
    }

    // A score text without any digit from 1 to 9 counts as a placeholder.
    private boolean isPlaceholder(String scoreText) {
        // So "0/0", "-" and "" are placeholders, while "10/0" is not because of its 1. The final
        // return is reached only for empty text.
        boolean isPlaceholder = TextUtils.isEmpty(scoreText);

        if(!isPlaceholder) {
            char[] scoreArr = scoreText.toCharArray();
            for(char c : scoreArr) {
                if(c > '0' && c <= '9') return false;
            }
            return true;
        }

        return isPlaceholder;
    }

    private void bindSeriesInfo(MatchController match, ViewBuilder binder) {
        // The series line reuses the match's share text.
        binder.child(R.id.txt_series_place_nfo).text(match.buildShareText());
    }

    /**
     * Upcoming matches show their start and end as a date header. Any other state shows the
     * match's status summary.
     */
    private void bindStatus(MatchController match, ViewBuilder binder) {
        StringBuilder status = new StringBuilder("");

        if (match.isUpcoming()) {
            status.append(match.formatMatchDateHeader(match.getStartDateTime(), match.getEndDateTime()));
        } else {
            status.append(match.getStatusSummary());
        }

        binder.child(R.id.txt_status_summary).text(status);
    }
}
