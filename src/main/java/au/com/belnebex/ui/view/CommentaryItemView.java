/*
 * Builds one ball entry in a commentary list: a coloured result circle, a by-line and comment
 * text, a wicket header, an optional replay button and any extra non-ball remarks. setup is the
 * single entry point and calls the private helpers in a fixed order. Every helper writes into
 * views found through the one ViewBuilder made at construction. When the ball has no comment text,
 * the circle, text, title and divider are hidden, and only the replay button and the non-ball
 * remarks are bound. The batsman shown in the wicket header is merged from the ball's batsman and
 * its fall-of-wicket summary.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.WicketSummary;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class CommentaryItemView extends RelativeLayout {

    private static final String TAG = "f";

    private TextActionListener videoHandler;
    /**
     * Made once in initView and reused by every bind, so the same view can be set up again for
     * another ball.
     */
    private ViewBuilder viewHelper;

    public CommentaryItemView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this view as the root with no attach flag attaches the inflated layout to it.
        inflater.inflate(R.layout.view_commentary_item, this);
        viewHelper = new ViewBuilder(this);
    }

    public void setup(BallViewModel ball) {
        // A null ball leaves every child as it was last bound; only the error is logged.
        if (ball == null) {
            OmLogger.error(TAG, "commented ball is null");
            return;
        }

        videoHandler = ball.getTextActionListener();
        // The title is not shown here, because setupCommentText shows or hides it depending on
        // whether a by-line was split off.
        if (!TextUtils.isEmpty(ball.getCommentsText())) {
            viewHelper.child(R.id.txt_circle)
                      .gone(false);
            viewHelper.child(R.id.txt_comments)
                      .gone(false);

            viewHelper.child(R.id.ball_comments_divider)
                      .gone(false);

            setupBall(ball);
            setupCommentText(ball.getCommentsText(), false);
            // The header receives the merged batsman, which is null for a non-wicket ball.
            setupWicketHeader(buildWicketBatsman(ball), ball);
        } else {
            viewHelper.child(R.id.txt_circle)
                      .gone(true);
            viewHelper.child(R.id.txt_comments)
                      .gone(true);
            viewHelper.child(R.id.txt_title)
                      .gone(true);

            viewHelper.child(R.id.ball_comments_divider)
                      .gone(true);
        }

        // The replay button's visibility and click are bound whether or not the ball has comment
        // text.
        viewHelper.child(R.id.ball_video_play)
                  .gone(!ball.hasVideoReplay());
        if (ball.hasVideoReplay()) {

            viewHelper.child(R.id.ball_video_play)
                      .onClick(view ->  {playVideo(ball, view);});
        }

        setupNonBallComments(ball);
    }

    private static void playVideo(BallViewModel ball, View view) {
        // With no listener the tap does nothing, and the replay screen is not tracked either.
        if (ball.getTextActionListener() != null) {
            ball.getTextActionListener()
                .onTextAction(ball.getVideoReplayId(), null, view);
            AnalyticsTracker.newInstance()
                            .trackScreen(UrlBuilder.replayUrl(ball.getSeriesId(),
                                                              ball.getMatchId(),
                                                              ball.getVideoReplayId(),
                                                              ball.isLive()));
        }
    }

    private void setupNonBallComments(BallViewModel ball) {
        // The container is cleared first so that a repeated setup does not stack remarks from an
        // earlier ball.
        viewHelper.child(R.id.layout_non_ball_comments)
                  .removeAllChildren();

        for (String comment : ball.getNonBallComments()) {
            SubCommentaryView subItem = new SubCommentaryView(getContext());
            subItem.setup(comment);
            viewHelper.child(R.id.layout_non_ball_comments)
                      .addChild(subItem);
        }
    }

    /**
     * Chooses the circle label and colour from the result text, checking in order so that a wicket
     * wins over runs. Examples: a wicket shows W in the bowling team colour. A result containing 4
     * or 6, such as "4", takes the batting team colour. "0" becomes a dot in grey, and "1" stays
     * as it is in grey.
     */
    private void setupBall(BallViewModel ball) {
        CharSequence label = ball.getResult();
        int colour = ViewUtils.getColor(getContext(), R.color.tab_pid_text_grey);
        if (ball.isWicket()) {
            label = "W";
            colour = ball.getBowlingTeamColor();
        } else if (label.toString()
                        .contains("4") ||
                   label.toString()
                        .contains("6")) {
            colour = ball.getBattingTeamColor();
        } else if (label.toString()
                        .contains("0")) {
            label = "•";
        }
        // A colour int of 0 is fully transparent, so black is used instead.
        if (colour == 0) {
            colour = Color.BLACK;
        }
        viewHelper.child(R.id.txt_circle)
                  .text(label);
        viewHelper.child(R.id.txt_circle)
                  .textColor(colour);

        // The circle background is tinted with the same colour as its label.
        viewHelper.child(R.id.txt_circle)
                  .getView()
                  .setBackground(ballCircleBackground(colour));
    }

    private Drawable ballCircleBackground(int colour) {
        Drawable background = ViewUtils.getDrawable(getContext(), R.drawable.bg_summary_ball_circle);
        if (background != null) {
            // mutate: the filter otherwise lands on the state every circle shares, so all take the last colour
            background = background.mutate();
            background.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
        }

        return background;
    }

    /**
     * shortByLine chooses between 3 and 30 visible lines; setup passes false, so 30 lines are
     * allowed.
     */
    private void setupCommentText(String comment, boolean shortByLine) {
        viewHelper.child(R.id.txt_comments)
                  .gone(false);
        String byLine = "";
        viewHelper.child(R.id.txt_comments)
                  .findView(TextView.class)
                  .setMaxLines(shortByLine ? 3 : 30);

        // split "<bowler> to <batsman>." off the front of the comment
        int start = comment.indexOf("to");
        // Example: "Bowler to Batter, no run. Pushed to cover." finds "to" at index 7 and the next
        // full stop at 24. That gives the title "Bowler to Batter, no run" and the body "Pushed to
        // cover.". The letters match anywhere, even inside a word. A match at index 0 or no later
        // full stop leaves the comment whole.
        if (start > 0) {
            int end = comment.indexOf(".", start);
            if (end > start) {
                byLine = comment.substring(0, end);
                comment = comment.substring(end + 1)
                                 .trim();
           }
        }

        viewHelper.child(R.id.txt_comments)
                  .text(comment);

        // The title and divider show only when a by-line was split off.
        viewHelper.child(R.id.txt_title)
                  .gone(TextUtils.isEmpty(byLine));
        viewHelper.child(R.id.ball_comments_divider)
                  .gone(TextUtils.isEmpty(byLine));
        viewHelper.child(R.id.txt_title)
                  .text(byLine);
    }

    /**
     * The divider shows only for a wicket. The header is bound on every ball and receives the
     * wicket flag along with the batsman, which is null when there was no wicket.
     */
    private void setupWicketHeader(LiveMatchResponse.Batsman batsman, BallViewModel ball) {
        boolean isWicket = ball.isWicket();
        viewHelper.child(R.id.commentary_wicket_divider)
                  .gone(!isWicket);
        viewHelper.child(R.id.commentary_wicket_header)
                  .findView(CommentaryWicketHeader.class)
                  .bind(batsman, isWicket);
        viewHelper.child(R.id.commentary_wicket_header)
                  .onClick((View v) -> {if (batsman != null) openPlayerProfile(batsman, ball, v);});
    }

    /**
     * Opens the player profile on tab index 1 for this batsman, with series, match, format, replay
     * flag and team short names taken from the ball.
     */
    private void openPlayerProfile(LiveMatchResponse.Batsman batsman, BallViewModel ball, View v) {
        PlayerProfileActivity.builder()
                             .playerId("" + batsman.id)
                             .withSeriesId(ball.getSeriesId())
                             .withMatchId(ball.getMatchId())
                             .withMatchType(ball.getFormatName())
                             .videoReplay(ball.isReplayEnabled())
                             .withHomeTeam(ball.getHomeShortName())
                             .withAwayTeam(ball.getAwayShortName())
                             .withTabIndex(1)
                             .start(getContext());
    }

    /**
     * Returns null for a non-wicket ball, and the ball's own batsman when there is no wicket
     * summary. Otherwise the batsman's fields are copied into a new object, so the summary values
     * written over them leave the ball's batsman unchanged.
     */
    private LiveMatchResponse.Batsman buildWicketBatsman(BallViewModel ball) {
        if (ball.isWicket()) {
            LiveMatchResponse.Batsman batsman = new LiveMatchResponse.Batsman();
            LiveMatchResponse.Batsman fromList = ball.getBatsman();
            WicketSummary wicket = ball.getFallOfWicketSummary();
            if (wicket == null) {
                return fromList;
            }
            if (fromList != null) {
                batsman.id = fromList.id;
                batsman.howOut = fromList.howOut;
                batsman.strikeRate = fromList.strikeRate;
                batsman.imageURL = fromList.imageURL;
                batsman.ballsFaced = fromList.ballsFaced;
                batsman.fallOfWicket = fromList.fallOfWicket;
                batsman.battingStyle = fromList.battingStyle;
                batsman.fours = fromList.fours;
                batsman.name = fromList.name;
                batsman.order = fromList.order;
                batsman.runs = fromList.runs;
                batsman.sixers = fromList.sixers;
                batsman.teamId = fromList.teamId;
                batsman.isFacing = fromList.isFacing;
                batsman.videoReplayId = fromList.videoReplayId;
                batsman.mId = fromList.mId;
                batsman.videoReplayId = fromList.videoReplayId;
            }
            // An id of 0, from a missing batsman or one without an id, falls back to the ball's
            // batsman id.
            if (batsman.id == 0) {
                batsman.id = ball.getBatsmanId();
            }

            // Each summary field replaces the copied value only when it is non-empty. The two
            // boundary counts arrive as text and are parsed into ints.
            if (!TextUtils.isEmpty(wicket.ballsFaced)) {
                batsman.ballsFaced = wicket.ballsFaced;
            }
            if (!TextUtils.isEmpty(wicket.batsman4sinInnings)) {
                batsman.fours = Integer.parseInt(wicket.batsman4sinInnings);
            }
            if (!TextUtils.isEmpty(wicket.batsman6sinInnings)) {
                batsman.sixers = Integer.parseInt(wicket.batsman6sinInnings);
            }
            if (!TextUtils.isEmpty(wicket.batsmanImage)) {
                batsman.imageURL = wicket.batsmanImage;
            }
            if (!TextUtils.isEmpty(wicket.batsmanName)) {
                batsman.name = wicket.batsmanName;
            }
            if (!TextUtils.isEmpty(wicket.batsmanRuns)) {
                batsman.runs = wicket.batsmanRuns;
            }
            if (!TextUtils.isEmpty(wicket.dismissalMethod)) {
                batsman.howOut = wicket.dismissalMethod;
            }
            if (!TextUtils.isEmpty(wicket.strikeRate)) {
                batsman.strikeRate = wicket.strikeRate;
            }
            return batsman;
        }
        return null;
    }
}
