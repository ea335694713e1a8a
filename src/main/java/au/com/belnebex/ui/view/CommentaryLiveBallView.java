/*
 * Builds one ball entry for the live over list, using the same layout as CommentaryItemView. The
 * caller supplies the current batsman, bowler and over index. The by-line can then be built from
 * player names, and a (over.ball) index is shown. setup binds the circle, text, index and wicket
 * header when the ball has comment text, and hides them otherwise. It then binds the replay button
 * and any non-ball remarks, skipping those that start with "Over".
 */
package au.com.belnebex.ui.view;

import android.content.Context;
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
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.UrlBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class CommentaryLiveBallView extends RelativeLayout {

    private static final String TAG = "g";

    private ViewBuilder viewHelper;

    public CommentaryLiveBallView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_commentary_item, this);
        viewHelper = new ViewBuilder(this);
    }

    public void setup(BallViewModel ball,
                      LiveMatchResponse.Batsman batsman,
                      LiveMatchResponse.Bowler bowler,
                      int overIndex) {
        // A null ball leaves the view as it was; only the error is logged.
        if (ball == null) {
            OmLogger.error(TAG, "commented ball is null");
            return;
        }

        if (!TextUtils.isEmpty(ball.getCommentsText())) {
            viewHelper.child(R.id.txt_circle)
                      .gone(false);
            viewHelper.child(R.id.txt_comments)
                      .gone(false);
            setupBall(ball);
            setupCommentText(ball.getCommentsText(), batsman, bowler);
            setBallIndex(overIndex, ball.getBallNumber());
            // The batsman passed in is the one current at this ball, not a dismissal summary, and
            // the header receives it for every ball with comment text.
            setupWicketHeader(batsman, ball);
        } else {
            viewHelper.child(R.id.txt_circle)
                      .gone(true);
            viewHelper.child(R.id.txt_comments)
                      .gone(true);
            viewHelper.child(R.id.txt_title)
                      .gone(true);
            // The index is hidden along with the text, since only setBallIndex shows it again.
            viewHelper.child(R.id.txt_ball_index)
                      .gone(true);
        }

        viewHelper.child(R.id.ball_video_play)
                  .gone(!ball.hasVideoReplay());
        // Replay handling runs whether or not the ball has comment text.
        if (ball.hasVideoReplay()) {

            viewHelper.child(R.id.ball_video_play)
                      .onClick(view -> {
                          playVideo(ball, view);
                      });
        }

        setupNonBallComments(ball);
    }

    private static void playVideo(BallViewModel ball, View view) {
        // Without a listener neither the replay nor the tracking happens.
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

    /**
     * Writes the over index and ball number in brackets, for example over index 3 and ball 2 give
     * "(3.2)". The caller chooses the over index.
     */
    private void setBallIndex(int overIndex, int ballIndex) {
        viewHelper.child(R.id.txt_ball_index)
                  .gone(false);
        viewHelper.child(R.id.txt_ball_index)
                  .text("(" + overIndex + "." + ballIndex + ")");
    }

    private void setupNonBallComments(BallViewModel ball) {
        // The container is cleared first so that rebinding does not stack remarks.
        viewHelper.child(R.id.layout_non_ball_comments)
                  .removeAllChildren();

        for (String comment : ball.getNonBallComments()) {
            // Remarks starting with "Over" (case-sensitive) are left out of this list.
            if (!comment.startsWith("Over")) {
                SubCommentaryView subItem = new SubCommentaryView(getContext());
                subItem.setup(comment);
                viewHelper.child(R.id.layout_non_ball_comments)
                          .addChild(subItem);
            }
        }
    }

    /**
     * Uses the same rules as the summary list: W in the bowling colour, any 4 or 6 in the batting
     * colour, 0 as a dot, anything else in grey. Example: "6" takes the batting team colour and
     * "0" shows as a dot.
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
        viewHelper.child(R.id.txt_circle)
                  .text(label);
        viewHelper.child(R.id.txt_circle)
                  .textColor(colour);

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

    private void setupCommentText(String comment,
                                  LiveMatchResponse.Batsman batsman,
                                  LiveMatchResponse.Bowler bowler) {
        viewHelper.child(R.id.txt_comments)
                  .gone(false);
        String byLine = "";
        viewHelper.child(R.id.txt_comments)
                  .findView(TextView.class)
                  .setMaxLines(30);

        // When both players are known the title is built from their names, for example bowler A
        // and batsman B give "A to B", and the comment text is shown whole. Otherwise the by-line
        // is split from the text.
        if (batsman != null && bowler != null) {
            byLine = bowler.name + " to " + batsman.name;
        } else {
            // split "<bowler> to <batsman>." off the front of the comment
            int start = comment.indexOf("to");
            if (start > 0) {
                int end = comment.indexOf(".", start);
                if (end > start) {
                    byLine = comment.substring(0, end);
                    comment = comment.substring(end + 1)
                                     .trim();
                }
            }
        }

        viewHelper.child(R.id.txt_comments)
                  .text(comment);

        // The title is hidden when no by-line was found.
        viewHelper.child(R.id.txt_title)
                  .gone(TextUtils.isEmpty(byLine));
        viewHelper.child(R.id.txt_title)
                  .text(byLine);
    }

    /**
     * The header receives the wicket flag. A tap goes to openPlayerProfile, which returns early
     * when there is no batsman.
     */
    private void setupWicketHeader(LiveMatchResponse.Batsman batsman, BallViewModel ball) {
        viewHelper.child(R.id.commentary_wicket_header)
                  .findView(CommentaryWicketHeader.class)
                  .bind(batsman, ball.isWicket());
        viewHelper.child(R.id.commentary_wicket_header)
                  .onClick((View v) -> {
                      openPlayerProfile(batsman, ball, v);
                  });
    }

    private void openPlayerProfile(LiveMatchResponse.Batsman batsman, BallViewModel ball, View v) {
        if (batsman == null) {
            return;
        }
        // Opens the profile on tab index 1 with series, match, format, replay flag and team short
        // names taken from the ball.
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
}
