/*
 * Loads match detail and commentary through RequestFactory.matchDetails and exposes views of the
 * response. It provides a MatchController built from the match summary, the first overs of the
 * commentary as OverItem objects with batting and bowling colours, and ids read from the
 * commentary and meta blocks. getMatchController builds a new controller on every call, so
 * getRecentOvers and isMatchLive each create fresh ones. isMatchLive, hasNoMatchSummary and
 * getRecentOvers read the data without null checks and need a loaded response with a match
 * summary.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.CommentedInning;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.api.model.MatchDetailResponse;
import au.com.belnebex.api.request.RequestFactory;

import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.TextActionListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailController extends RequestController<MatchDetailResponse> {
    private final String matchId;
    private final String seriesId;
    private final MatchCardClickListener cardClickListener;
    private TextActionListener textActionListener;

    /**
     * Delegates with a null card click listener.
     */
    public MatchDetailController(Context context, ControllerResultListener resultListener,
                                 ControllerErrorListener errorListener, String matchId,
                                 String seriesId) {
        this(context, resultListener, errorListener, matchId, seriesId, null);
    }

    public MatchDetailController(Context context, ControllerResultListener resultListener,
                                 ControllerErrorListener errorListener, String matchId,
                                 String seriesId, MatchCardClickListener cardClickListener) {
        super(context, resultListener, errorListener);
        this.matchId = matchId;
        this.seriesId = seriesId;
        this.cardClickListener = cardClickListener;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.matchDetails(this, this, matchId, seriesId);
    }

    /**
     * Returns null when the data, matchDetail or matchSummary is missing. Otherwise it returns a
     * new suppressed controller on each call, and when that controller's title is null it sets the
     * match name from meta.matchName.
     */
    public MatchController getMatchController() {
        if (getData() != null && getData().matchDetail != null && getData().matchDetail.matchSummary != null) {
            MatchController controller = new MatchController(getData().matchDetail.matchSummary, cardClickListener);
            controller.setSuppressed(true);
            if (controller.getMatchTitle() == null) {
                controller.getMatch().name = getData().meta.matchName;
            }
            return controller;
        }
        return null;
    }

    public MatchDetailResponse getResponse() {
        return getData();
    }

    /**
     * Needs getMatchController to return non-null, which requires a loaded match summary.
     */
    public boolean isMatchLive() {
        return getMatchController().isLive();
    }

    public boolean hasNoMatchSummary() {
        return getData().matchDetail.matchSummary == null;
    }

    /**
     * Batting and bowling colours are swapped according to isHomeBatting, and both stay 0 only if
     * neither branch sets them. Overs are taken in list order across innings, at most five in all.
     * Example: a first innings with 3 overs and a second with 4 gives all 3 from the first, then
     * the first 2 from the second.
     */
    public List<OverItem> getRecentOvers() {
        String battingTeamName = null;
        int colorTeamBatting = 0;
        int colorTeamBowling = 0;
        if (getMatchController().isHomeBatting()) {
            battingTeamName = getMatchController().getHomeShortName();
            colorTeamBatting = getMatchController().getHomeTeamColor();
            colorTeamBowling = getMatchController().getAwayTeamColor();
        } else {
            battingTeamName = getMatchController().getAwayShortName();
            colorTeamBatting = getMatchController().getAwayTeamColor();
            colorTeamBowling = getMatchController().getHomeTeamColor();
        }

        final int maxOvers = 5;
        List<OverItem> recentOvers = new ArrayList<>();
        List<CommentedInning> innings = getInnings(getData());
        for (int i = 0; i < innings.size() && recentOvers.size() < maxOvers; i++) {
            List<CommentedOver> overs = innings.get(i).overs;
            // An innings with null overs is skipped rather than stopping the scan.
            if (innings.get(i).overs != null)
            for (int j = 0; j < overs.size() && recentOvers.size() < maxOvers; j++) {
                // Each item gets live and replay flags from a freshly built MatchController,
                // together with the field's textActionListener.
                recentOvers.add(new OverItem(matchId, seriesId, getMatchController().isLive(),
                        getMatchController().hasVideoReplays(), overs.get(j),
                        battingTeamName,colorTeamBatting,colorTeamBowling,textActionListener));
            }
        }

        return recentOvers;
    }

    /**
     * Returns an empty list rather than null, so getRecentOvers can loop without its own check.
     */
    private List<CommentedInning> getInnings(MatchDetailResponse response) {
        if (hasInnings(response)) {
            return response.commentary.innings;
        }

        return new ArrayList<>();
    }

    private boolean hasInnings(MatchDetailResponse response) {
        return response != null && response.commentary != null && response.commentary.innings != null;
    }

    /**
     * Finds the inning by id and returns the bowlerId of the first comment on the first ball of
     * its first over. The break ends the search at the matching inning, so missing overs, balls or
     * comments there give 0, as does an id that matches no inning.
     */
    public int getFirstBowlerId(int inningId) {
        if (getData() != null && getData().commentary != null && getData().commentary.innings != null) {
            for (CommentedInning inning : getData().commentary.innings) {
                if (inning.id == inningId) {
                    if (inning.overs != null && !inning.overs.isEmpty()) {
                        CommentedOver over = inning.overs.get(0);
                        if (over != null && over.balls != null && !over.balls.isEmpty()) {
                            CommentedBall ball = over.balls.get(0);
                            if (ball != null && ball.comments != null && !ball.comments
                                    .isEmpty()) {
                                Comment comment = ball.comments.get(0);
                                if (comment != null) {
                                    return comment.bowlerId;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        return 0;
    }

    /**
     * 0 when the data or its meta block is missing.
     */
    public int getCurrentInningsId() {
        return getData() != null && getData().meta != null ? getData().meta.currentInningsId : 0;
    }

    /**
     * false when the data or its meta block is missing.
     */
    public boolean hasCommentary() {
        return getData() != null && getData().meta != null ? getData().meta.hasCommentary : false;
    }
}
