/*
 * Shows the header for one over of ball-by-ball commentary, with the over number, a run and wicket
 * summary, and the bowler's photo and name. bind calls setup with the over, then fills in the
 * bowler's image and name, then wires a click. setup walks every comment of every ball to total
 * the over's runs and wickets and to find the team score. A tap on the header opens the bowler's
 * profile, using match details taken from the over's first ball.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class CommentaryOverHeader extends RelativeLayout {
    private static final String TAG = CommentaryOverHeader.class.getSimpleName();

    /**
     * Wraps this view and its inflated children, and every setup step writes to the views through
     * it.
     */
    private ViewBuilder binder;

    /**
     * Set from the over in setup and used as the label before the team score in the summary.
     */
    private String overLabel;
    private Context context;

    public CommentaryOverHeader(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentaryOverHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CommentaryOverHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_over_header, this, true);
        binder = new ViewBuilder(this);
    }

    /**
     * The click listener captures this call's over and bowler, so a view that is rebound does not
     * keep opening an earlier bowler.
     */
    public void bind(OverItem over, LiveMatchResponse.Bowler bowler) {
        setup(over);
        setupBowlerImage(bowler);
        setupBowlerName(bowler);
        setupOverClick(over, bowler);
    }

    /*
    Over id -1 => pregame
     */
    public void setup(OverItem commentedOver) {
        // A null over is logged, and the earlier text stays as it was.
        if (commentedOver == null) {
            OmLogger.error(TAG, "commented over is null");
            return;
        }

        overLabel = commentedOver.getOverLabel();

        if (commentedOver.getOverId() == -1) {
            // The pregame over shows a fixed string and sets gone on the root binder, which skips
            // the summary work.
            binder.child(R.id.txt_over_number).textResource(R.string.commentary_pregame);
            binder.gone(true);
        } else {
            binder.gone(false);
            int runs = 0;
            int wickets = 0;
            int teamWickets = 0;
            int teamRuns = 0;

            // teamWickets and teamRuns keep the highest value seen across all comments, which is
            // the latest score in the over. runs sums positive runs, skipping comments whose type
            // is NonBallComment.
            for (CommentedBall ball : commentedOver.getOver().balls) {
                for (Comment comment : ball.comments) {
                    // A number that cannot be parsed skips the rest of that comment's numeric
                    // fields, but the wicket check below still runs, because it sits outside the
                    // try block.
                    try {
                        if (!TextUtils.isEmpty(comment.wickets) && Integer.parseInt(comment.wickets) > teamWickets) {
                            teamWickets = Integer.parseInt(comment.wickets);
                        }
                        if (!TextUtils.isEmpty(comment.battingTeamScore) && Integer.parseInt(comment.battingTeamScore) > teamRuns) {
                            teamRuns = Integer.parseInt(comment.battingTeamScore);
                        }
                        if (!TextUtils.isEmpty(comment.runs) && Integer.parseInt(comment.runs) > 0
                                && !comment.ballType.equalsIgnoreCase("NonBallComment")) {
                            runs = runs + Integer.parseInt(comment.runs);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A wicket counts only when the comment is marked as a fall of wicket and is
                    // not a NonBallComment.
                    if (comment.isFallOfWicket && !comment.ballType.equalsIgnoreCase("NonBallComment"))
                        wickets += 1;
                }
            }
            binder.child(R.id.txt_over_number).text("OVER " + commentedOver.getOverNumber());
            StringBuilder overSummary = new StringBuilder();
            overSummary.append(runs).append(" Runs, ");

            //Append wicket info if there are wickets.
            if (wickets > 0)
                overSummary.append(wickets).append(" Wicket. ");

            // Example: 7 runs with 1 wicket, and a best score of 3 wickets and 120 runs, give "7
            // Runs, 1 Wicket. " followed by the over label and ": 3-120". Wickets come before runs
            // in the team score.
            overSummary.append(overLabel).append(": ").append(teamWickets).append("-").append(teamRuns);

            binder.child(R.id.txt_over_summary).text(overSummary.toString());
        }
    }

    private void setupBowlerImage(LiveMatchResponse.Bowler bowler) {
        ImageView imageBorder = binder.child(R.id.circular_crop_img).findView(ImageView.class);
        // The old filter is cleared first, then a grey multiply tint is applied to the border
        // image.
        imageBorder.clearColorFilter();
        imageBorder.setColorFilter(ViewUtils.getColor(getContext(), R.color.sb_grey_bg), PorterDuff.Mode.MULTIPLY);
        FadeInNetworkImageView imageView = binder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (bowler != null && !TextUtils.isEmpty(bowler.imageURL)) {
            imageView.setImageUrl(bowler.imageURL, CricketApp.getImageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // Passing a null URL clears any image a previous bind loaded before the generic player
            // drawable is shown.
            imageView.setImageUrl(null, CricketApp.getImageLoader());
            imageView.setBackgroundResource(R.drawable.player_generic);
        }
    }

    private void setupBowlerName(LiveMatchResponse.Bowler bowler) {
        // When there is no bowler or the name is empty, the fixed "Bowler:" text is shown instead.
        String name = "Bowler:";
        if (bowler != null && !TextUtils.isEmpty(bowler.name)) {
            name = bowler.name;
        }
        binder.child(R.id.player_name).text(name);
    }

    private void setupOverClick(final OverItem over, final LiveMatchResponse.Bowler bowler) {
        binder.child(R.id.over_header).onClick(view -> openBowlerProfile(over, bowler, view));
    }

    private void openBowlerProfile(OverItem over, LiveMatchResponse.Bowler bowler, View view) {
        BallViewModel bowlerBall = null;

        // Series, match, format and replay details come from the over's first ball. With no balls
        // or no bowler, the tap does nothing.
        if (over != null && over.getBallItems() != null && over.getBallItems().size() > 0)
            bowlerBall = over.getBallItems().get(0);

        if (bowlerBall != null && bowler != null) {
            PlayerProfileActivity.builder()
                    .playerId(bowler.id + "")
                    .withSeriesId(bowlerBall.getSeriesId())
                    .withMatchId(bowlerBall.getMatchId())
                    .withMatchType(bowlerBall.getFormatName())
                    .videoReplay(bowlerBall.isReplayEnabled())
                    .withTabIndex(1)
                    .start(getContext());
        }
    }
}
