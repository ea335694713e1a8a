/*
 * Card view for a batting partnership. bind stores the controller, and only when the card data is
 * a PartnerShip does it create a ViewBuilder and fill the title, the facing-batter indicator, both
 * batsman columns and the partnership total. Per-batsman stats come from the controller's batsman
 * lookup by player id, falling back to the partnership's own figures. Taps on a batsman's image or
 * name are passed to the controller's card click listener with the partnership and the tapped
 * view, whose tag holds the player id.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse.Batsman;
import au.com.belnebex.api.model.LiveMatchResponse.PartnerShip;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.Locale;

public class PartnershipView extends RelativeLayout implements OnClickListener, CardBindable {

	/**
	 * partnership and binder are set only by a bind with PartnerShip data, and every binding
	 * helper reads them without null checks.
	 */
	private PartnerShip partnership;
	private ViewBuilder binder;
	private MatchSummaryController matchController;
	/**
	 * The drawable is mutated so its colour filter does not change other drawables loaded from the
	 * same resource. Both indicator images share this one instance.
	 */
	private Drawable indicatorDrawable;

	public PartnershipView(Context context) {
		super(context);
		initViews();
	}

	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_profile_partnership, this, true);
		indicatorDrawable = ViewUtils.getDrawable(getContext(), R.drawable.bg_team_color_indicator);
		if (indicatorDrawable != null) {
			indicatorDrawable.mutate();
		}
	}

	@Override
	public void bind(MatchSummaryController matchController, CardData cardData) {
		this.matchController = matchController;
		if (cardData instanceof PartnerShip) {
			partnership = (PartnerShip) cardData;
			binder = new ViewBuilder(this);
			setBattingTitle();
			updateBatterIndicators();
			bindLeftBatsman();
			bindRightBatsman();
			bindPartnershipScore();
		}

	}

	@Override
	public void onClick(View v) {
		// Does nothing until bind has stored a controller that has a click listener.
		if (matchController != null && matchController.getCardClickListener() != null) {
			matchController.getCardClickListener().onCardClick(partnership, v);
		}

	}

	private void setBattingTitle() {
		binder.child(R.id.card_title).text("BATTING");

	}

	private void updateBatterIndicators() {
		// The old filter is cleared first. When the batting colour is 0, the indicators' images
		// and visibility are left unchanged.
		indicatorDrawable.clearColorFilter();
		if (matchController.getTeamBattingColor() != 0) {
			indicatorDrawable.setColorFilter(matchController.getTeamBattingColor(), PorterDuff.Mode.MULTIPLY);
			Batsman leftBatsman = getLeftBatsman();
			Batsman rightBatsman = getRightBatsman();
			binder.child(R.id.right_batter_indicator).findView(ImageView.class).setImageDrawable(indicatorDrawable);
			binder.child(R.id.left_batter_indicator).findView(ImageView.class).setImageDrawable(indicatorDrawable);
			// The left indicator wins if both batsmen are marked facing. If neither is facing,
			// visibility stays as it was.
			if (leftBatsman != null && leftBatsman.isFacing) {
				binder.child(R.id.left_batter_indicator).gone(false);
				binder.child(R.id.right_batter_indicator).gone(true);
			}
			else if (rightBatsman != null && rightBatsman.isFacing) {
				binder.child(R.id.left_batter_indicator).gone(true);
				binder.child(R.id.right_batter_indicator).gone(false);
			}

		}
	}

	private void bindLeftBatsman() {
		// The split name is read at indexes 0 and 1 as first and second name.
		String splitName[] = MatchSummaryController.splitName(partnership.player1Name);
		binder.child(R.id.left_batsman_fname).text(splitName[0]);
		binder.child(R.id.left_batsman_sname).text(splitName[1]);

		// batsman stats
		Batsman batsman = getLeftBatsman();
		if (batsman != null) {
			String sr = "0.00";
			double dSR = 0.0D;
			int fours = 0;
			int sixes = 0;
			// Strike rate is runs × 100 / balls. For example, 45 runs off 30 balls gives 150.00,
			// and 0 balls gives 0.00. It is formatted with the default locale, so the decimal mark
			// can differ. Empty balls-faced leaves "0.00" and zero boundaries.
			if (!TextUtils.isEmpty(batsman.ballsFaced)) {
				// Integer.parseInt throws NumberFormatException on non-numeric runs or balls.
				int runs = TextUtils.isEmpty(batsman.runs) ? 0 : Integer.parseInt(batsman.runs);
				int iBallsFaced = Integer.parseInt(batsman.ballsFaced);
				if (iBallsFaced != 0) {
					dSR = ((double) runs * 100d) / ((double) iBallsFaced);
				}

				sr = String.format(Locale.getDefault(), "%.2f", dSR);
				fours = batsman.fours;
				sixes = batsman.sixers;
			}

			String subStats = "SR " + sr + "   4s (" + fours + ")  6s (" + sixes + ")";
			binder.child(R.id.left_batsman_sr).text(subStats);
			binder.child(R.id.left_batsman_runs).text(batsman.runs);
			binder.child(R.id.left_batsman_balls).text(" (" + batsman.ballsFaced + ")");

			ProgressView progressView = binder.child(R.id.progress_left).findView(ProgressView.class);
			if (matchController.getTeamBattingColor() != 0) {
				// The bar shows this batsman's share of the partnership runs and is drawn only
				// when a batting colour is set.
				progressView.setProgressReversed(computeRunPercentage(true), matchController.getTeamBattingColor(), true);
			}

			FadeInNetworkImageView imageView = binder.child(R.id.left_batsman).findView(FadeInNetworkImageView.class);
			imageView.setDefaultImageResId(R.drawable.player_generic);
			if (!TextUtils.isEmpty(partnership.player1ImageURL)) {
				imageView.setImageUrl(partnership.player1ImageURL, CricketApp.getImageLoader());
				imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
			}
			else {
				imageView.setBackgroundResource(R.drawable.player_generic);
			}
			// The player id is tagged on the image and both name views, so the click listener can
			// tell which player was tapped.
			imageView.setTag(partnership.player1Id);

			binder.child(R.id.left_batsman).onClick(this);

			binder.child(R.id.left_batsman_fname).onClick(this);
			binder.child(R.id.left_batsman_fname).getView().setTag(partnership.player1Id);

			binder.child(R.id.left_batsman_sname).onClick(this);
			binder.child(R.id.left_batsman_sname).getView().setTag(partnership.player1Id);

			StringBuilder sBuilder = new StringBuilder();

			// These are the batsman's figures within this partnership, with empty values shown as
			// "0", e.g. "23 (31)".
			String runs = TextUtils.isEmpty(partnership.player1RunsScored) ? "0" : partnership.player1RunsScored;
			String balls = TextUtils.isEmpty(partnership.player1BallsFaced) ? "0" : partnership.player1BallsFaced;

			sBuilder.append(runs).append(" (").append(balls).append(")");

			binder.child(R.id.left_batsman_pr_score).text(sBuilder.toString());
		}
	}

	private Batsman getLeftBatsman() {
		// Never returns null: if the controller has no live entry for the id, a Batsman is built
		// from the partnership figures with no boundaries and not facing. A non-numeric player id
		// makes parseInt throw.
		Batsman batsman = matchController.getBatsmanById(Integer.parseInt(partnership.player1Id));
		if (batsman == null) {
			batsman = new Batsman();
			batsman.ballsFaced = partnership.player1BallsFaced;
			batsman.runs = partnership.player1RunsScored;
			batsman.fours = 0;
			batsman.sixers = 0;
			batsman.isFacing = false;
		}
		return batsman;
	}

	private Batsman getRightBatsman() {
		// Same fallback as getLeftBatsman, using the second player's id and figures.
		Batsman batsman = matchController.getBatsmanById(Integer.parseInt(partnership.player2Id));
		if (batsman == null) {
			batsman = new Batsman();
			batsman.ballsFaced = partnership.player2BallsFaced;
			batsman.runs = partnership.player2RunsScored;
			batsman.fours = 0;
			batsman.sixers = 0;
			batsman.isFacing = false;
		}
		return batsman;
	}

	/**
	 * Returns one batsman's share of the partnership runs, truncated. For example, 30 of 50 runs
	 * gives 60. Empty run strings count as 0, and the result is 0 when both batsmen have no runs
	 * or the partnership total is 0.
	 */
	private int computeRunPercentage(boolean isLeft) {
		int p1RunsCount = 0;
		int p2RunsCount = 0;
		int partnershipRuns = 0;
		p1RunsCount = TextUtils.isEmpty(partnership.player1RunsScored) ? 0 : Integer.parseInt(partnership.player1RunsScored);
		p2RunsCount = TextUtils.isEmpty(partnership.player2RunsScored) ? 0 : Integer.parseInt(partnership.player2RunsScored);
		partnershipRuns = TextUtils.isEmpty(partnership.partnershipRuns) ? 0 : Integer.parseInt(partnership.partnershipRuns);
		int percentage = 0;
		if ((p1RunsCount + p2RunsCount) > 0 && partnershipRuns > 0) {
			// The double division is cast back to int, so 2 of 3 runs gives 66, not 67.
			percentage = (int) ((((double) (isLeft ? p1RunsCount : p2RunsCount)) * 100) / partnershipRuns);
		}
		return percentage;
	}

	/**
	 * Mirrors bindLeftBatsman for the second player. The stats text is written in reverse order,
	 * and the progress bar receives false as its final flag instead of true.
	 */
	private void bindRightBatsman() {
		String splitName[] = MatchSummaryController.splitName(partnership.player2Name);
		binder.child(R.id.right_batsman_fname).text(splitName[0]);
		binder.child(R.id.right_batsman_sname).text(splitName[1]);

		// batsman stats
		Batsman batsman = getRightBatsman();
		if (batsman != null) {
			String sr = "0.00";
			double dSR = 0.0D;
			int fours = 0;
			int sixes = 0;
			if (!TextUtils.isEmpty(batsman.ballsFaced)) {
				int runs = TextUtils.isEmpty(batsman.runs) ? 0 : Integer.parseInt(batsman.runs);
				int iBallsFaced = Integer.parseInt(batsman.ballsFaced);
				if (iBallsFaced != 0) {
					dSR = ((double) runs * 100d) / ((double) iBallsFaced);
				}

				sr = String.format(Locale.getDefault(), "%.2f", dSR);
				fours = batsman.fours;
				sixes = batsman.sixers;
			}

			String subStats = "6s (" + sixes + ")  4s (" + fours + ")   SR " + sr;
			binder.child(R.id.right_batsman_sr).text(subStats);
			binder.child(R.id.right_batsman_runs).text(batsman.runs);
			binder.child(R.id.right_batsman_balls).text(" (" + batsman.ballsFaced + ")");

			ProgressView progressView = binder.child(R.id.progress_right).findView(ProgressView.class);
			if (matchController.getTeamBattingColor() != 0) {
				progressView.setProgressReversed(computeRunPercentage(false), matchController.getTeamBattingColor(), false);
			}

			FadeInNetworkImageView imageView = binder.child(R.id.right_batsman).findView(FadeInNetworkImageView.class);
			imageView.setDefaultImageResId(R.drawable.player_generic);
			if (!TextUtils.isEmpty(partnership.player2ImageURL)) {
				imageView.setImageUrl(partnership.player2ImageURL, CricketApp.getImageLoader());
				imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
			}
			else {
				imageView.setBackgroundResource(R.drawable.player_generic);
			}
			imageView.setTag(partnership.player2Id);

			binder.child(R.id.right_batsman).onClick(this);

			binder.child(R.id.right_batsman_fname).onClick(this);
			binder.child(R.id.right_batsman_fname).getView().setTag(partnership.player2Id);

			binder.child(R.id.right_batsman_sname).onClick(this);
			binder.child(R.id.right_batsman_sname).getView().setTag(partnership.player2Id);

			StringBuilder sBuilder = new StringBuilder();

			String runs = TextUtils.isEmpty(partnership.player2RunsScored) ? "0" : partnership.player2RunsScored;
			String balls = TextUtils.isEmpty(partnership.player2BallsFaced) ? "0" : partnership.player2BallsFaced;

			sBuilder.append(runs).append(" (").append(balls).append(")");

			binder.child(R.id.right_batsman_pr_score).text(sBuilder.toString());

		}
	}

	private void bindPartnershipScore() {
		// Null fields are printed as "null". Example output: "75 (60) RR 7.50".
		String partnershipValue = String.format("%s (%s) RR %s", partnership.partnershipRuns, partnership.partnershipBalls, partnership.partnershipRunRate);
		binder.child(R.id.partnership_score).text(partnershipValue);
	}
}
