/*
 * Wraps one commented ball together with its match context (series and match ids, live and replay
 * flags, team colours, innings index, summary controller and text listener) and derives what a
 * ball-by-ball view shows. It builds the short marker inside a ball circle, the circle's
 * background drawable and text colour, the joined commentary text, the wicket summary and the
 * replay id. Batsman and bowler lookups go through MatchSummaryController using the stored
 * inningsIndex. Checks that look at the comment list as a whole go through hasNoComments, but
 * getBallNumber, getBallId, getResult and getVideoReplayId read the ball directly and need a
 * non-null ball.
 */
package au.com.belnebex.api.controller.match;

import android.graphics.Color;
import android.text.TextUtils;

import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.WicketSummary;

import com.cricketnetwork.R;

import au.com.belnebex.ui.listener.TextActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BallViewModel {
    private boolean live;

    private String matchId;
    private String seriesId;
    /**
     * Only setLabel assigns this; the constructor leaves it null.
     */
    private String label;
    private boolean replayEnabled;

    /**
     * Index 0 of ball.comments is treated as the primary comment: getResult reads its runs and
     * getBallDisplayText reads its ballType.
     */
    private CommentedBall ball;
    private int battingTeamColor;
    private int bowlingTeamColor;

    /**
     * May be null; getFormatName and the short-name getters then return "", and getBatsman and
     * getBowler return null.
     */
    private MatchSummaryController liveMatchController;
    private int inningsIndex;
    private TextActionListener textActionListener;

    public BallViewModel(String seriesId, String matchId, boolean live, boolean replayEnabled,
                         CommentedBall ball, int battingTeamColor, int bowlingTeamColor, int inningsIndex,
                         MatchSummaryController liveMatchController, TextActionListener textActionListener) {
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.live = live;
        this.replayEnabled = replayEnabled;
        this.ball = ball;
        this.battingTeamColor = battingTeamColor;
        this.bowlingTeamColor = bowlingTeamColor;
        this.liveMatchController = liveMatchController;
        this.inningsIndex = inningsIndex;
        this.textActionListener = textActionListener;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getMatchId() {
        return matchId;
    }

    public boolean isLive() {
        return live;
    }

    public String getFormatName() {
        return liveMatchController != null ? liveMatchController.getFormatName() : "";
    }

    public int getBallNumber() {
        return ball.ballNumber;
    }

    /**
     * Compares ids only, so view models built from different CommentedBall instances with the same
     * id count as the same ball; otherBall must be non-null.
     */
    public boolean isSameBall(BallViewModel otherBall) {
        return otherBall.getBallId() == this.ball.id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getBallId() {
        return ball.id;
    }

    /**
     * Prepending each comment to a new list reverses the order, so comments [A, B, C] give
     * "C\n\nB\n\nA"; trim drops the trailing blank lines, and a ball with no comments gives "".
     */
    public String getCommentsText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!hasNoComments()) {
            ArrayList<Comment> commentList = new ArrayList<>();
            for (Comment comment : ball.comments) {
                commentList.add(0, comment);
            }

            for (Comment comment : commentList) {
                stringBuilder.append(comment.text)
                        .append("\n\n");
            }
        }

        return stringBuilder.toString().trim();
    }

    /**
     * Same reversed join as getCommentsText, minus comments whose ballType contains
     * "NonBallComment"; ballType must be non-null on every comment, since contains is called on it
     * directly.
     */
    public String getCommentsTextWithoutNonBall() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!hasNoComments()) {
            ArrayList<Comment> commentList = new ArrayList<>();
            for (Comment comment : ball.comments) {
                if (!comment.ballType.contains("NonBallComment"))
                    commentList.add(0, comment);
            }

            for (Comment comment : commentList) {
                stringBuilder.append(comment.text)
                        .append("\n\n");
            }
        }

        return stringBuilder.toString().trim();
    }

    /**
     * Also reversed; returns an empty list rather than null when there are no comments.
     */
    public List<String> getNonBallComments() {
        List<String> commentList = new ArrayList<>(0);
        if (!hasNoComments()) {
            for (Comment comment : ball.comments) {
                if (comment.ballType.contains("NonBallComment")) {
                    commentList.add(0, comment.text);
                }
            }
        }

        return commentList;
    }

    /**
     * Scans in list order rather than reversed and returns the first comment flagged as fall of
     * wicket that also carries a summary; a flagged comment without a summary is passed over.
     */
    public WicketSummary getFallOfWicketSummary() {
        if (!hasNoComments()) {

            for (Comment comment : ball.comments) {
                if (comment.isFallOfWicket && comment.wicketSummary != null) {
                    return comment.wicketSummary;
                }
            }
        }

        return null;
    }

    /**
     * A wicket gives "W" ahead of any result, and a result of "0" gives a bullet. Otherwise the
     * first comment's ballType picks an extras marker, and with none of those types the result
     * itself is shown. Example: result "1" with ballType "LegBye" gives "lb". A null result gives
     * "".
     */
    public CharSequence getBallDisplayText() {
        String ballResult = getResult();
        String displayText = "";

        if (ballResult != null) {
            if (isWicket()) {
                displayText = "W";
            } else if (ballResult.equalsIgnoreCase("0") || isWicket()) {
                if (ballResult.equalsIgnoreCase("0")) {
                    displayText = "\u2022";
                }
            } else {

                if (!hasNoComments() && ball.comments.get(0).ballType != null) {

                    String ballType = ball.comments.get(0).ballType;

                    // "noball" and "legbye" are substring matches after lowercasing with
                    // Locale.US, so "NoBall" or "LegBye" match, while "Bye" and "Wide" must match
                    // the whole type, ignoring case.
                    if (ballType.toLowerCase(Locale.US).contains("noball")) {
                        displayText = "nb";
                    } else if (ballType.toLowerCase(Locale.US).contains("legbye")) {
                        displayText = "lb";
                    } else if (ballType.equalsIgnoreCase("Bye")) {
                        displayText = "b";
                    } else if (ballType.equalsIgnoreCase("Wide")) {
                        displayText = "w";
                    } else {
                        displayText = ballResult;
                    }
                } else {
                    displayText = ballResult;
                }
            }
        }

        return displayText;
    }

    /**
     * Example: result "0" with first-comment runs "4" returns "4"; runs of "" or "0" fall through
     * to "0". ball.result must be non-null.
     */
    public String getResult() {
        // A zero result may still carry runs on the first comment (e.g. extras)
        if (ball.result.equalsIgnoreCase("0")) {

            if (ball.comments != null && !ball.comments.isEmpty() && !TextUtils
                    .isEmpty(ball.comments.get(0).runs) && !ball.comments.get(0).runs
                    .equalsIgnoreCase("0"))
                return ball.comments.get(0).runs;

        }

        return ball.result;
    }

    public int getBattingTeamColor() {
        return battingTeamColor;
    }

    public int getBowlingTeamColor() {
        return bowlingTeamColor;
    }

    /**
     * True only when replays are enabled and at least one comment has a non-empty videoReplayId.
     */
    public boolean hasVideoReplay() {
        if (replayEnabled && !hasNoComments()) {
            for (Comment comment : ball.comments) {
                if (!TextUtils.isEmpty(comment.videoReplayId)
                        ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first non-empty id in list order; unlike hasVideoReplay it does not go through
     * hasNoComments, so ball and its comment list must be non-null when replays are enabled.
     */
    public String getVideoReplayId() {
        if (replayEnabled) {
            for (Comment comment : ball.comments) {
                if (!TextUtils.isEmpty(comment.videoReplayId)) {
                    return comment.videoReplayId;
                }
            }
        }

        return null;
    }

    /**
     * A wicket ball keeps the wicket drawable whether or not it is selected.
     */
    public int getSelectedBackgroundRes() {
        if (isWicket())
            return R.drawable.bg_ball_circle_wicket;

        return R.drawable.bg_ball_circle_selected;
    }

    public int getBackgroundRes() {
        if (isWicket())
            return R.drawable.bg_ball_circle_wicket;


        return R.drawable.bg_ball_circle;
    }

    /**
     * White only for wickets, matching the wicket background that getBackgroundRes returns for
     * them.
     */
    public int getTextColor() {
        if (isWicket())
            return Color.WHITE;

        return Color.BLACK;
    }

    /**
     * Only the first and last comments are checked, so with three comments where only the middle
     * one is flagged this returns false.
     */
    public boolean isWicket() {
        return ball != null && ball.comments != null && !ball.comments.isEmpty() && (ball.comments
                .get(0).isFallOfWicket || ball.comments.get(ball.comments.size() - 1)
                .isFallOfWicket);
    }

    /**
     * True for a null ball, a null list or an empty list.
     */
    private boolean hasNoComments() {
        return ball == null || ball.comments == null || !(ball.comments.size() > 0);
    }

    /**
     * Uses the first comment with a non-zero batsmanId, where 0 means unset. Returns null when
     * liveMatchController is missing or no comment matches.
     */
    public LiveMatchResponse.Batsman getBatsman() {
        if (liveMatchController != null && ball != null && ball.comments != null) {
            for (Comment comment : ball.comments) {
                if (comment != null && comment.batsmanId != 0) {
                    // The scan stops at the first non-zero id and returns whatever findBatsman
                    // gives for it, even null, without trying later comments.
                    return liveMatchController.findBatsman(inningsIndex, comment.batsmanId);
                }
            }
        }

        return null;
    }

    /**
     * Mirrors getBatsman on bowlerId: null comments are skipped, 0 means unset, and the first
     * non-zero id decides the lookup.
     */
    public LiveMatchResponse.Bowler getBowler() {
        if (liveMatchController != null && ball != null && ball.comments != null) {
            for (Comment comment : ball.comments) {
                if (comment != null && comment.bowlerId != 0) {
                    return liveMatchController.findBowler(inningsIndex, comment.bowlerId);
                }
            }
        }

        return null;
    }

    /**
     * The same scan as getBowler without the controller lookup; returns 0 when no comment has a
     * bowler id.
     */
    public int getBowlerId() {
        if (ball != null && ball.comments != null) {
            for (Comment comment : ball.comments) {
                if (comment != null && comment.bowlerId != 0) {
                    return comment.bowlerId;
                }
            }
        }

        return 0;
    }

    /**
     * The same scan as getBatsman without the controller lookup; returns 0 when no comment has a
     * batsman id.
     */
    public int getBatsmanId() {
        if (ball != null && ball.comments != null) {
            for (Comment comment : ball.comments) {
                if (comment != null && comment.batsmanId != 0) {
                    return comment.batsmanId;
                }
            }
        }

        return 0;
    }

    public TextActionListener getTextActionListener() {
        return textActionListener;
    }

    public boolean isReplayEnabled() {
        return replayEnabled;
    }

    /**
     * Returns "" when either the summary controller or its MatchController is missing.
     */
    public String getHomeShortName() {
        return liveMatchController != null && liveMatchController.getMatchController() != null ? liveMatchController
                .getMatchController().getHomeShortName() : "";
    }

    public String getAwayShortName() {
        return liveMatchController != null && liveMatchController.getMatchController() != null ? liveMatchController
                .getMatchController().getAwayShortName() : "";

    }
}
