/*
 * Shows the current batting partnership: two batsmen side by side with runs, balls, strike rate,
 * share of the partnership and photo, plus a line with the partnership's runs, balls and run rate.
 * bind stores the controller and the LiveMatchResponse.PartnerShip, then runs the setup steps in
 * order. The indicator step and both batsman steps look players up through the controller by the
 * numeric ids in player1Id and player2Id, and the batsman steps fall back to the partnership's own
 * figures. The controller's batting colour tints the facing-batsman indicators and drives the
 * progress bars. Clicks on either photo or name are passed, together with the partnership, to the
 * controller's card click listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

import java.util.Locale;

public class PartnershipCard extends RelativeLayout
        implements View.OnClickListener, CardBindable {

    private ViewBuilder viewFinder;
    private MatchSummaryController matchController;
    private LiveMatchResponse.PartnerShip partnership;
    /**
     * Last batting colour applied to the indicator images, where 0x00 means none has been applied
     * yet. It lives as long as the card, so it carries over between binds.
     */
    private int teamColor = 0x00;

    public PartnershipCard(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_partnership, this, true);
    }

    @Override
    public void bind(MatchSummaryController matchController, CardData cardData) {
        this.matchController = matchController;
        // Unchecked cast: a different CardData type throws ClassCastException. matchController
        // must be non-null here because the setup steps call it without a check.
        this.partnership = (LiveMatchResponse.PartnerShip) cardData;
        this.viewFinder = new ViewBuilder(this);
        setupCardTitle();
        setupBattingIndicators();
        setupLeftBatsman();
        setupRightBatsman();
        setupPartnershipInfo();

    }

    @Override
    public void onClick(View view) {
        if (matchController != null && matchController.getCardClickListener() != null) {
            matchController.getCardClickListener().onCardClick(partnership, view);
        }
    }

    private void setupCardTitle() {
        viewFinder.child(R.id.card_title).textResource(R.string.lbl_partnership).gone(true);
    }

    private void setupBattingIndicators() {
        // The colour filter is reapplied only when the controller reports a non-zero colour that
        // differs from the cached one, so repeated binds with the same colour skip it.
        // clearColorFilter runs before setColorFilter so the earlier tint is dropped first.
        if (matchController.getTeamBattingColor() != 0x00 &&
                teamColor != matchController.getTeamBattingColor()) {
            teamColor = matchController.getTeamBattingColor();

            ImageView leftIndicator =
                    viewFinder.child(R.id.left_batting_indicator).findView(ImageView.class);
            leftIndicator.clearColorFilter();
            leftIndicator.setColorFilter(teamColor, PorterDuff.Mode.MULTIPLY);

            ImageView rightIndicator =
                    viewFinder.child(R.id.right_batting_indicator).findView(ImageView.class);
            rightIndicator.clearColorFilter();
            rightIndicator.setColorFilter(teamColor, PorterDuff.Mode.MULTIPLY);
        }
        // Tests the cached colour, not the controller's current one. Once a colour has been
        // applied, a later bind where the controller reports 0 still takes this branch.
        if (teamColor != 0x00) {
            // Unlike getLeftBatsman and getRightBatsman, these lookups have no fallback, so a
            // batsman the controller does not know cannot move the indicators. Both ids must parse
            // as integers, or Integer.parseInt throws out of bind.
            LiveMatchResponse.Batsman leftBatsman =
                    matchController.getBatsmanById(Integer.parseInt(partnership.player1Id));
            LiveMatchResponse.Batsman rightBatsman =
                    matchController.getBatsmanById(Integer.parseInt(partnership.player2Id));

            // The indicators get opposite gone() values depending on who is facing; when
            // neither batsman is facing or found, both keep their previous state.
            if (leftBatsman != null && leftBatsman.isFacing) {
                viewFinder.child(R.id.left_batting_indicator).gone(false);
                viewFinder.child(R.id.right_batting_indicator).gone(true);
            } else if (rightBatsman != null && rightBatsman.isFacing) {
                viewFinder.child(R.id.left_batting_indicator).gone(true);
                viewFinder.child(R.id.right_batting_indicator).gone(false);
            }

        } else {
            // With no team colour yet, both indicators get gone(true).
            viewFinder.child(R.id.left_batting_indicator).gone(true);
            viewFinder.child(R.id.right_batting_indicator).gone(true);
        }

    }

    private void setupLeftBatsman() {
        // The name comes from the partnership, not from the looked-up Batsman, so it is set
        // whatever the lookup returns.
        viewFinder.child(R.id.left_batsman_name).text(passThrough(partnership.player1Name));

        LiveMatchResponse.Batsman leftBatsman = getLeftBatsman();
        // getLeftBatsman never returns null, so this block runs on every bind.
        if (leftBatsman != null) {
            // Strike rate is runs per 100 balls, to two decimals. For example, runs "45" and
            // ballsFaced "30" give 45 * 100 / 30 = 150.0, shown as "SR 150.00". An empty
            // ballsFaced keeps "0.00", zero balls gives 0, and empty runs count as 0. The default
            // locale formats the number, so some devices show a decimal comma.
            String strikeRate = "0.00";
            if (!TextUtils.isEmpty(leftBatsman.ballsFaced)) {
                int runs = TextUtils.isEmpty(leftBatsman.runs) ? 0 :
                        Integer.parseInt(leftBatsman.runs);
                int balls = Integer.parseInt(leftBatsman.ballsFaced);
                double sr = (balls == 0) ? 0 : ((double) runs * 100) / balls;
                strikeRate = String.format(Locale.getDefault(), "%.2f", sr);
            }

            viewFinder.child(R.id.left_batsman_sr).text("SR " + strikeRate);
            viewFinder.child(R.id.left_batsman_score).text(leftBatsman.runs);
            viewFinder.child(R.id.left_batsman_balls).text("(" + leftBatsman.ballsFaced + ")");

            //graph
            ProgressView leftProgress =
                    viewFinder.child(R.id.progress_left).findView(ProgressView.class);
            // The progress bar is updated only when a batting colour is known; otherwise it keeps
            // its earlier state. The left side passes true as the last argument and the right side
            // passes false.
            if (matchController.getTeamBattingColor() != 0) {
                leftProgress.setProgressReversed(calculateContribution(true),
                        matchController.getTeamBattingColor(),
                        true);
            }

            //set image
            FadeInNetworkImageView playerImage =
                    viewFinder.child(R.id.left_batsman).findView(FadeInNetworkImageView.class);
            // Loads the URL when there is one; an empty URL gives only the generic drawable as the
            // background.
            playerImage.setDefaultImageResId(R.drawable.player_generic);
            if (!TextUtils.isEmpty(partnership.player1ImageURL)) {
                playerImage.setImageUrl(partnership.player1ImageURL, CricketApp.getImageLoader());
                playerImage.setBackgroundColor(this.getResources().getColor(R.color.tab_pid_text_bg));
            } else {
                playerImage.setBackgroundResource(R.drawable.player_generic);
            }
            // The photo and the name are both tagged with player1Id as the raw string, and both
            // send clicks to onClick.
            playerImage.setTag(partnership.player1Id);
            viewFinder.child(R.id.left_batsman).onClick(this);
            viewFinder.child(R.id.left_batsman_name).onClick(this);
            viewFinder.child(R.id.left_batsman_name)
                    .getView().setTag(partnership.player1Id);


        }
    }

    /**
     * Returns one batsman's runs as a whole-number percentage of partnershipRuns, truncated by the
     * int cast. Example: player1 30, player2 20 and partnership 55 give 30 * 100 / 55 = 54.5,
     * returned as 54 for the left side and 36 for the right side. The two need not add up to 100,
     * because the partnership total need not equal the two batsmen's sum. Empty strings count as
     * 0. The result is 0 when both batsmen have 0 or the partnership has 0, which avoids division
     * by zero.
     */
    private int calculateContribution(boolean leftBatsman) {
        int leftRuns = TextUtils.isEmpty(partnership.player1RunsScored) ? 0 :
                Integer.parseInt(partnership.player1RunsScored);
        int rightRuns = TextUtils.isEmpty(partnership.player2RunsScored) ? 0 :
                Integer.parseInt(partnership.player2RunsScored);
        int partnershipRuns = TextUtils.isEmpty(partnership.partnershipRuns) ? 0 :
                Integer.parseInt(partnership.partnershipRuns);
        int result = 0;
        if ((leftRuns + rightRuns) > 0 && partnershipRuns > 0) {
            result = (int) ((double) (leftBatsman ? leftRuns : rightRuns) * 100 / (double) partnershipRuns);
        }
        return result;
    }

    private void setupRightBatsman() {
        // Mirrors setupLeftBatsman using the player2 fields, so keep the two in step when changing
        // either.
        viewFinder.child(R.id.right_batsman_name).text(passThrough(partnership.player2Name));
        LiveMatchResponse.Batsman rightBatsman = getRightBatsman();
        if (rightBatsman != null) {
            String strikeRate = "0.00";
            if (!TextUtils.isEmpty(rightBatsman.ballsFaced)) {
                int runs = TextUtils.isEmpty(rightBatsman.runs) ? 0 :
                        Integer.parseInt(rightBatsman.runs);
                int balls = Integer.parseInt(rightBatsman.ballsFaced);
                double sr = (balls == 0) ? 0 : ((double) runs * 100) / balls;
                strikeRate = String.format(Locale.getDefault(), "%.2f", sr);
            }

            viewFinder.child(R.id.right_batsman_sr).text("SR " + strikeRate);
            viewFinder.child(R.id.right_batsman_score).text(rightBatsman.runs);
            viewFinder.child(R.id.right_batsman_balls).text("(" + rightBatsman.ballsFaced + ")");

            //partnership
            ProgressView rightProgress =
                    viewFinder.child(R.id.progress_right).findView(ProgressView.class);
            if (matchController.getTeamBattingColor() != 0) {
                rightProgress.setProgressReversed(calculateContribution(false),
                        matchController.getTeamBattingColor(),
                        false);
            }

            //set image
            FadeInNetworkImageView playerImage =
                    viewFinder.child(R.id.right_batsman).findView(FadeInNetworkImageView.class);
            playerImage.setDefaultImageResId(R.drawable.player_generic);
            if (!TextUtils.isEmpty(partnership.player2ImageURL)) {
                playerImage.setImageUrl(partnership.player2ImageURL, CricketApp.getImageLoader());
                playerImage.setBackgroundColor(this.getResources().getColor(R.color.tab_pid_text_bg));
            } else {
                playerImage.setBackgroundResource(R.drawable.player_generic);
            }
            playerImage.setTag(partnership.player2Id);
            viewFinder.child(R.id.right_batsman).onClick(this);
            viewFinder.child(R.id.right_batsman_name).onClick(this);
            viewFinder.child(R.id.right_batsman_name)
                    .getView().setTag(partnership.player2Id);
        }
    }

    private void setupPartnershipInfo() {

        // The three values are passed as raw strings into the text_partnership_info format
        // resource. Its placeholders need to take strings (%s), because a numeric conversion such
        // as %d would throw.
        String info = getResources().getString(R.string.text_partnership_info,
                partnership.partnershipRuns,
                partnership.partnershipBalls,
                partnership.partnershipRunRate);

        viewFinder.child(R.id.partnership_score).text(info);
    }

    /**
     * Prefers the controller's live Batsman for player1Id. When the controller has none, it builds
     * a Batsman from the partnership's balls and runs, with zero fours and sixes and not facing,
     * so the caller never gets null.
     */
    private LiveMatchResponse.Batsman getLeftBatsman() {
        LiveMatchResponse.Batsman leftBatsman =
                matchController.getBatsmanById(Integer.parseInt(partnership.player1Id));
        if (leftBatsman == null) { //Fall back to the partnership figures.
            leftBatsman = new LiveMatchResponse.Batsman();
            leftBatsman.ballsFaced = partnership.player1BallsFaced;
            leftBatsman.runs = partnership.player1RunsScored;
            leftBatsman.fours = 0;
            leftBatsman.sixers = 0;
            leftBatsman.isFacing = false;
        }
        return leftBatsman;
    }

    /**
     * Same as getLeftBatsman, for player2Id and the player2 figures.
     */
    private LiveMatchResponse.Batsman getRightBatsman() {
        LiveMatchResponse.Batsman rightBatsman =
                matchController.getBatsmanById(Integer.parseInt(partnership.player2Id));
        if (rightBatsman == null) { //Fall back to the partnership figures.
            rightBatsman = new LiveMatchResponse.Batsman();
            rightBatsman.ballsFaced = partnership.player2BallsFaced;
            rightBatsman.runs = partnership.player2RunsScored;
            rightBatsman.fours = 0;
            rightBatsman.sixers = 0;
            rightBatsman.isFacing = false;
       }
        return rightBatsman;
    }



    /**
     * Returns its argument unchanged, so names are shown exactly as the partnership gives them.
     */
    private String passThrough(String in) {
        return in;
    }


}
