/*
 * Draws one ball of a scorecard strip as a fixed-width cell inside a TwoWayView, driven by the
 * over-ball index of a BallCommentItem. setup stores the item and runs updateOver,
 * updateBallResult and scheduleRefresh in that order. Index 2 shows the over label, index 0 shows
 * a runs bar sized and tinted from the ball, and index 3 starts a 500 ms blink of the indicator.
 * Each draw reposts the blink task, so the blink continues while redraws happen and the index
 * stays 3; detaching from the window cancels it.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.BallCommentItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import org.lucasr.twowayview.TwoWayView;

public class BallBarView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "b";

    private ViewBuilder finder;
    /**
     * Counts blink ticks: odd values leave the indicator visible and even values hide it, so tick
     * 1 shows it and tick 2 hides it.
     */
    private int tickCount = 0;

    private Handler handler;
    private BallCommentItem ballData;
    /**
     * Runs advanceIndicator. It is created once in initView and removed from the handler before
     * each repost, so this view keeps at most one pending copy.
     */
    private Runnable refreshTask;
    /**
     * Mutated copy of bg_ball_bar that is tinted per ball. It is null after detach, and
     * updateBallResult then falls back to a plain background colour.
     */
    private Drawable backgroundDrawable;

    public BallBarView(Context context) {
        super(context);
        initView();
    }

    /**
     * A null item is ignored, and the previous ball stays shown.
     */
    public void setup(BallCommentItem item) {
        if (item != null) {
            this.ballData = item;
            updateOver();
            updateBallResult();
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        // Removing the task first stops repeated draws from stacking extra posts of the same task.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        // 3: ball still in progress, keep blinking the indicator
        if (ballData.getOverBallIndex() == 3) {
            handler.postDelayed(refreshTask, 500);
        }
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        scheduleRefresh();
    }

    private void updateOver() {
        // Any index other than 2 hides the over label and its separator. Index 1, for example,
        // also hides the runs bar, so nothing is shown.
        boolean showOver = ballData.getOverBallIndex() == 2;
        if (showOver) {
            finder.child(R.id.over_separator).gone(false);
            finder.child(R.id.txt_over).gone(false);
            finder.child(R.id.txt_over).text(ballData.getBallKey());
        } else {
            finder.child(R.id.over_separator).gone(true);
            finder.child(R.id.txt_over).gone(true);
        }
    }

    private void updateBallResult() {
        boolean showResult = ballData.getOverBallIndex() == 0;
        if (showResult) {
            finder.child(R.id.runs_indicator).gone(false);
            if (!TextUtils.isEmpty(ballData.getDisplayText())) {
                finder.child(R.id.ball_result).gone(false);
                finder.child(R.id.ball_result).text(ballData.getDisplayText());
                finder.child(R.id.ball_result).textColor(ballData.getDisplayColor());
            } else {
                finder.child(R.id.ball_result).gone(true);
            }
            View runsIndicator = finder.child(R.id.runs_indicator).getView();
            if (backgroundDrawable != null) {
                backgroundDrawable.clearColorFilter();
                // The same drawable is reused across setups, so its filter is cleared and set
                // again with this ball's colour.
                backgroundDrawable.setColorFilter(ballData.getDisplayColor(), PorterDuff.Mode.MULTIPLY);
                runsIndicator.setBackground(backgroundDrawable);
            } else {
                runsIndicator.setBackgroundColor(ballData.getDisplayColor());
            }
            // Height is 22 dp per run after taking the value modulo 8, with 8 dp as the floor. For
            // example, 4 runs gives 88 dp, 0 runs gives 8 dp, and 9 runs wraps to 1 and gives 22
            // dp.
            int height = Math.max((ballData.getRunsValue() % 8) * CommonUtils.dpToPx(getContext(), 22), CommonUtils.dpToPx(getContext(), 8));
            runsIndicator.getLayoutParams().height = height;
        } else {
            finder.child(R.id.runs_indicator).gone(true);
            finder.child(R.id.ball_result).gone(true);
        }
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ball_bar, this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each bar takes an equal share of the screen width. For example, a 1080 px screen with
        // max_visible_balls of 9 gives 120 px bars.
        int ballWidth = screenWidth / getResources().getInteger(R.integer.max_visible_balls);
        TwoWayView.LayoutParams params = new TwoWayView.LayoutParams(ballWidth, TwoWayView.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        finder = new ViewBuilder(this);
        handler = new Handler();
        refreshTask = () -> advanceIndicator();
        finder.onClick(this);

        backgroundDrawable = ViewUtils.getDrawable(getContext(), R.drawable.bg_ball_bar);
        if (backgroundDrawable != null) {
            // mutate gives this view its own drawable state, so the per-ball colour filter does
            // not tint other views loaded from the same resource.
            backgroundDrawable.mutate();
        }
    }

    private void advanceIndicator() {
        tickCount++;
        // Each tick forces the indicator to a small 8 dp circle, replacing the runs-bar height and
        // background that updateBallResult set.
        finder.child(R.id.runs_indicator).gone(false);
        finder.child(R.id.runs_indicator).getView().getLayoutParams().height = CommonUtils.dpToPx(getContext(), 8);
        finder.child(R.id.runs_indicator)
                .gone(tickCount % 2 == 0)
                .backgroundResource(R.drawable.bg_ball_circle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending blink so advanceIndicator does not run on a detached view. Dropping
        // the drawable makes any later setup use setBackgroundColor.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        backgroundDrawable = null;
    }

    @Override
    public void onClick(View v) {
        // The click is forwarded only for the first ball of an over, and only when the item
        // carries a listener.
        if (ballData != null && ballData.isFirstBallOfOver() && ballData.getClickListener() != null) {
            ballData.getClickListener().onMatchItemClick(ballData, v);
        }
    }
}
