/*
 * Renders one ball of match commentary. bind hides the row for a null item or one whose
 * shouldDisplay is false. Otherwise it stores the item and fills the result badge, the replay
 * button and the description before showing the row. The layout is inflated once and starts gone,
 * so an unbound row stays invisible.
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

import au.com.belnebex.api.controller.match.BallCommentItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class BallCommentaryView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "aq";

	private ViewBuilder holder;
	private BallCommentItem ball;

	public BallCommentaryView(Context context) {
		super(context);
		init();
	}

	public void bind(BallCommentItem ballItem, boolean summaryItem) {
		if (ballItem == null || !ballItem.shouldDisplay()) {
			holder.gone(true);
		} else {
			ball = ballItem;

			bindResult();
			bindReplay();
			onAfterBind();
			setupDescription(summaryItem);

			holder.gone(false);
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_summary_ball_commentary, this);
		holder = new ViewBuilder(this);

		holder.gone(true);
		holder.child(R.id.btn_replay).onClick((View.OnClickListener) this);
	}

	@Override
	public void onClick(View v) {
		// Taps before the first bind that shows an item, or on an item with no callback, are
		// dropped.
		if (ball != null && ball.getCallback() != null) {
			ball.getCallback().onBallReplayClick(ball, v);
		}
	}

	/**
	 * A wicket replaces both the run count and the colour, so a wicket ball worth 1 run shows "W"
	 * in the wicket colour rather than "1".
	 */
	private void bindResult() {
		String result = ball.getRunsValue() + "";
		int color = ball.getDisplayColor();

		if (ball.isWicket()) {
			color = ball.getWicketColor();
			result = "W";
		}

		holder.child(R.id.ball_result).gone(false);
		holder.child(R.id.ball_result).text(result);
		holder.child(R.id.ball_result).textColor(color);
		holder.child(R.id.ball_result).getView().setBackground(circleBackground(color));
	}

	private void bindReplay() {
		holder.child(R.id.btn_replay).gone(!ball.hasVideoReplay());
	}

	/**
	 * SRC_ATOP keeps the circle's own shape and alpha but paints it in the given colour; a null
	 * drawable is returned as is, leaving no background.
	 */
	private Drawable circleBackground(int color) {
		final Drawable drawable = ViewUtils.getDrawable(getContext(), R.drawable.bg_summary_ball_circle);

		if (drawable != null) {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}

		return drawable;
	}

	private void onAfterBind() {
	}

	private void setupDescription(boolean summaryItem) {
		// Only the description is hidden for empty text; the title keeps whatever visibility it
		// already had.
		if (TextUtils.isEmpty(ball.getCommentText())) {
			holder.child(R.id.txt_desc).gone(true);
			return;
		}

		holder.child(R.id.txt_desc).gone(false);
		holder.child(R.id.txt_desc).findView(TextView.class).setMaxLines(summaryItem ? 3 : 30);

		String detail = ball.getCommentText();

		// split "<bowler> to <batter>." off as the title
		int toIndex = detail.indexOf("to");
		// Example: "A to B. Short ball, no run." has "to" at index 2 and the next "." at 6, giving
		// title "A to B" and description "Short ball, no run."; a "to" at index 0 is not split.
		if (toIndex > 0) {
			int dotIndex = detail.indexOf(".", toIndex);
			if (dotIndex > toIndex) {
				String title = detail.substring(0, dotIndex);
				detail = detail.substring(dotIndex + 1).trim();
				holder.child(R.id.txt_title).gone(false);
				holder.child(R.id.txt_title).text(title.trim());
			} else {
				holder.child(R.id.txt_title).gone(true);
			}
		}

		holder.child(R.id.txt_desc).text(detail);
	}

}
