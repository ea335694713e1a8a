/*
 * Builds one over block: a header line summing up the over, then one row per ball item beneath it.
 * setup computes the header from the over's raw CommentedBall comments, while the rows are built
 * from its ball view models. A pre-game over gets a fixed heading instead of a tally.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * Over block with a tally header and one CommentaryItemView per ball item.
 */
public class OverSummaryView extends LinearLayout {

    private static final String TAG = "h";

    private ViewBuilder viewHelper;
    private String overTitle;
    private Context context;

    public OverSummaryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_commentary_over, this);
        setOrientation(VERTICAL);
        viewHelper = new ViewBuilder(this);

        // The ad slot in the shared over layout is hidden once, at construction.
        viewHelper.child(R.id.item_ad).gone(true);
        viewHelper = new ViewBuilder(this);
    }

    public void setup(OverItem over) {
        if (over == null) {
            OmLogger.error(TAG, "commented over is null");
            return;
        }

        overTitle = over.getOverLabel();
        // An over id of -1 marks pre-game commentary, which has no tally.
        if (over.getOverId() == -1) {
            viewHelper.child(R.id.txt_header)
                      .textResource(R.string.commentary_pregame);
        } else {
            // Wickets and team score keep the highest value seen in any comment, which gives the
            // state after the over, while runs and wickets are counted per delivery. Example:
            // scores 45, 47 and 51 with wickets 2, 2 and 3 give "3-51".
            int maxWickets = 0;
            int maxTeamScore = 0;
            int runs = 0;
            int wickets = 0;
            for (CommentedBall ball : over.getOver().balls) {
                for (Comment comment : ball.comments) {
                    // A non-numeric field skips the rest of that comment's parsing, but the
                    // fall-of-wicket count below still runs for it.
                    try {
                        if (!TextUtils.isEmpty(comment.wickets) &&
                            Integer.parseInt(comment.wickets) > maxWickets) {
                            maxWickets = Integer.parseInt(comment.wickets);
                        }
                        if (!TextUtils.isEmpty(comment.battingTeamScore) &&
                            Integer.parseInt(comment.battingTeamScore) > maxTeamScore) {
                            maxTeamScore = Integer.parseInt(comment.battingTeamScore);
                        }
                        // Only positive runs from deliveries count; remarks typed NonBallComment
                        // are left out. Example: runs 4, 1 and 0 add up to 5.
                        if (!TextUtils.isEmpty(comment.runs) &&
                            Integer.parseInt(comment.runs) > 0 &&
                            !comment.ballType.equalsIgnoreCase("NonBallComment")) {
                            runs += Integer.parseInt(comment.runs);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (comment.isFallOfWicket &&
                        !comment.ballType.equalsIgnoreCase("NonBallComment")) {
                        wickets++;
                    }
                }
            }

            StringBuilder overLine = new StringBuilder();

            // The over string resource is formatted with the over number after the over label and
            // the wickets-score have been joined onto it.
            overLine.append(String.format(context.getString(R.string.commentary_over) + "  " + overTitle
                                          + " " + maxWickets + "-" + maxTeamScore,
                                          over.getOverNumber()));
            overLine.append("  ");
            overLine.append(String.format(context.getString(R.string.commentary_over_runs),
                                          "" + runs));

            // The wickets part is added only when the over had a fall of wicket.
            if (wickets > 0) {
                overLine.append("  ");
                overLine.append(String.format(context.getString(R.string.commentary_over_wickets),
                                              "" + wickets));
            }
            viewHelper.child(R.id.txt_header)
                      .text(overLine.toString());
        }

        // The rows are cleared first so that rebinding does not stack them.
        viewHelper.child(R.id.layout_comments)
                  .removeAllChildren();

        for (BallViewModel item : over.getBallItems()) {
            CommentaryItemView ballView = new CommentaryItemView(getContext());
            ballView.setup(item);
            viewHelper.child(R.id.layout_comments)
                      .addChild(ballView);
        }
    }
}
