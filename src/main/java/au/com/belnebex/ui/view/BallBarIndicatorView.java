/*
 * Renders one ball of a ball-by-ball bar: an over label, an over separator, a result label and a
 * vertical runs bar. The bar's height follows the runs scored, and its tint follows the ball's
 * display colour or wicket colour. setBall stores the ball and refreshes the text and the bar, and
 * setBallWithOverIndex then hides the result and the bar depending on the ball's position. The bar
 * drawable is mutated once so that per-ball tinting stays local, and it is released when the view
 * detaches.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.BallCommentItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * View which displays a single ball, or just the over number.
 */
public class BallBarIndicatorView extends RelativeLayout {

    /**
     * Holds view elements for the ball bar.
     */
    protected ViewBuilder viewFinder;

    /**
     * Replaced only by non-null balls, so it keeps the last ball passed; updateOverText and
     * updateBallBar read it without a null check.
     */
    protected BallCommentItem currentBall;

    private Drawable background;

    public BallBarIndicatorView(Context context) {
        super(context);
        initView();
    }

    public BallBarIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BallBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * For example, index 3 with an over-opening ball keeps what setBall drew, while index 6, or
     * any ball that does not open an over, hides both.
     */
    public void setBallWithOverIndex(BallCommentItem ballItem, boolean isTeamLeft, int index) {
        setBall(ballItem, isTeamLeft);
        // The gone(true) calls run unless the index is 5 or less and the ball is non-null and
        // opens an over.
        if (index > 5 || ballItem == null || !ballItem.isFirstBallOfOver()) {
            viewFinder.child(R.id.ball_result).gone(true);
            viewFinder.child(R.id.runs_indicator).gone(true);
        }
    }

    public void setBall(BallCommentItem ballItem, boolean isTeamLeft) {
        // A null ball leaves the previous ball's text and bar in place but still updates the
        // separator.
        if (ballItem != null) {
            currentBall = ballItem;
            updateOverText();
            updateBallBar();
        }
        viewFinder.child(R.id.over_separator).gone(false);
        viewFinder.child(R.id.over_separator).getView().setBackgroundColor(getResources().getColor(R.color.color_charcoal_black));

        if (ballItem != null && ballItem.isFirstBallOfOver()) {
            // show over number
            String overText = ballItem.getBallKey() + "." + ballItem.getBallNumber();
            // Overwrites any label updateOverText set, joining the ball key and ball number with a
            // dot, e.g. key "12" and number 3 give "12.3".
            viewFinder.child(R.id.txt_over).text(overText);
        }
    }

    protected void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.view_ball_bar_indicator, this);
        viewFinder = new ViewBuilder(this);
        // mutate gives this view its own drawable state, so the colour filter set for each ball
        // does not tint other views that use bg_ball_bar.
        background = ViewUtils.getDrawable(getContext(), R.drawable.bg_ball_bar);
        if (background != null) {
            background.mutate();
        }
    }

    protected void updateOverText() {
        // Only an over-ball index of 2 sets the label to the ball key; other indexes keep whatever
        // text the label already had.
        boolean isLastBallOfOver = currentBall.getOverBallIndex() == 2;
        viewFinder.child(R.id.over_separator).gone(false);
        viewFinder.child(R.id.txt_over).gone(false);

        if (isLastBallOfOver) {
            viewFinder.child(R.id.txt_over).text(currentBall.getBallKey());
        }
    }

    protected void updateBallBar() {
        // Only balls with over-ball index 0 get a result label and a runs bar; every other ball
        // hides both.
        boolean showResult = (currentBall.getOverBallIndex() == 0);
        View runsBar;
        if (showResult) {
            if (!TextUtils.isEmpty(currentBall.getDisplayText())) {
                viewFinder.child(R.id.ball_result).text(currentBall.getDisplayText());
                viewFinder.child(R.id.ball_result).textColor(currentBall.getDisplayColor());
                viewFinder.child(R.id.ball_result).gone(false);
            } else {
                viewFinder.child(R.id.ball_result).gone(true);
            }

            runsBar = viewFinder.child(R.id.runs_indicator).getView();
            // For example, 4 runs give 4 × 22 = 88dp, while 0 runs give 0 and are then raised to
            // the 8dp minimum. The modulo means 8 runs also wrap to 0 and get 8dp.
            int height = currentBall.getRunsValue() % 8 * CommonUtils.dpToPx(getContext(), 22); // runs: 1 - 7, snap to min for 0
            height = Math.max(height, CommonUtils.dpToPx(getContext(), 8));
            runsBar.getLayoutParams().height = height;

            int color;
            if (currentBall.isWicket()) {
                color = currentBall.getWicketColor();
            } else {
                color = currentBall.getDisplayColor();
            }
            if (background != null) {
                background.clearColorFilter();
                // MULTIPLY multiplies each pixel of the drawable by the colour, so white areas
                // take the colour exactly.
                background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                runsBar.setBackground(background);
            } else {
                // After detaching, the drawable has been released, so a plain colour fill is used
                // instead.
                runsBar.setBackgroundColor(color);
            }
            viewFinder.child(R.id.runs_indicator).gone(false);
        } else {
            viewFinder.child(R.id.ball_result).gone(true);
            viewFinder.child(R.id.runs_indicator).gone(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        background = null;
    }
}
