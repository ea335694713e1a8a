/*
 * Builds one horizontal row for a cricket over: a header with the over number, then one
 * CommentaryBallView per ball, with each ball's TextView tagged with its BallViewModel so a click
 * can recover it. The ball equal to currentBall starts highlighted. Tapping any ball restores the
 * previous selection and the starting highlight, highlights the tapped ball, and reports it
 * through OnOverSelectedListener. The selected and current-ball TextViews are static fields, so
 * every instance shares them, and a click in one over restores a ball highlighted in another.
 * Building an instance resets the shared selection, and detaching one clears only the references
 * that sit inside it.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.Locale;

/**
 * Top level View for an Over comprising a row of BallViews
 */
public class CommentaryOverView extends LinearLayout implements View.OnClickListener {

    private OnOverSelectedListener listener;
    private ViewBuilder viewHelper;
    /**
     * Static, so the last tapped ball is remembered across all over rows; onClick restores its
     * normal look before it highlights a new one.
     */
    private static TextView selectedView;
    /**
     * Static TextView of the ball that matched currentBall in the last setup; the first click
     * after it is set clears it, so that starting highlight is restored only once.
     */
    private static TextView currentBallView;
    private BallViewModel currentBall;

    public CommentaryOverView(Context context, OnOverSelectedListener listener, BallViewModel currentBall) {
        super(context);
        this.listener = listener;
        this.currentBall = currentBall;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_matchdetail_commentary_over, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dpToPx(this.getContext(), 4.0f);
        params.rightMargin = CommonUtils.dpToPx(this.getContext(), 0.0f);
        params.topMargin = CommonUtils.dpToPx(this.getContext(), 8.0f);
        params.bottomMargin = CommonUtils.dpToPx(this.getContext(), 2.0f);
        this.setLayoutParams(params);
        // Clears the shared selection whenever a new over row is built, so the next click no
        // longer restores a ball tapped earlier in another row.
        selectedView = null;
        viewHelper = new ViewBuilder(this);
    }

    /**
     * Appends one 40x40 dp ball view to layout_balls for each BallViewModel, in list order.
     */
    public void setup(OverItem overItem) {
        // Populate Number of Over
        viewHelper.child(R.id.txt_over).text(String.format(getContext().getString(R.string.commentary_over), ""+overItem.getOverNumber()));
        // Populate Balls
        final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final BallViewModel ball : overItem.getBallItems()) {
            final CommentaryBallView ballView = new CommentaryBallView(getContext());
            ballView.setup(ball);
            final TextView textView = ballView.getTextView();
            // Ball labels use the previous over index: over number 5, ball 3 gives "Over 4.3". Any
            // over number below 0 marks a pre-game entry and gets the pregame string instead.
            if(overItem.getOverNumber() > -1) {
                ball.setLabel(
                        String.format(Locale.getDefault(), "Over %d.%d", overItem.getOverNumber() - 1, ball.getBallNumber()));
            } else {
                ball.setLabel(getContext().getString(R.string.commentary_pregame));
            }
            // The tag carries the model to onClick, which reads it back from both the clicked view
            // and the previously selected view.
            textView.setTag(ball);
            textView.setOnClickListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 40), CommonUtils.dpToPx(getContext(), 40));
            params.leftMargin = CommonUtils.dpToPx(getContext(), 0);
            params.rightMargin = CommonUtils.dpToPx(getContext(), 4);
            params.topMargin = CommonUtils.dpToPx(getContext(), 7);
            params.bottomMargin = CommonUtils.dpToPx(getContext(), 13);
            // Both branches set the same text and differ only in background and colour; the
            // matching ball's view is kept in currentBallView so the first click can restore it.
            if (!ball.isSameBall(currentBall)) {
                textView.setText(ball.getBallDisplayText());
                textView.setBackgroundResource(ball.getBackgroundRes());
                textView.setTextColor(ball.getTextColor());
            } else {
                textView.setText(ball.getBallDisplayText());
                textView.setBackgroundResource(ball.getSelectedBackgroundRes());
                textView.setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
                currentBallView = textView;
            }
            viewHelper.child(R.id.layout_balls).addChildWithParams(ballView, params);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener the tap is ignored entirely, including the highlight change.
        if(listener != null) {
            // Tapping the ball that is already selected skips the restore, so it stays highlighted
            // and the listener is called again.
            if(selectedView != null && selectedView != (TextView) view) {
                BallViewModel selectedBall = (BallViewModel) selectedView.getTag();
                selectedView.setBackgroundResource(selectedBall.getBackgroundRes());
                selectedView.setTextColor(selectedBall.getTextColor());
            }
            // Restores the starting highlight once; the view is then dropped, so later clicks
            // leave it alone.
            if(currentBallView != null) {
                currentBallView.setBackgroundResource(currentBall.getBackgroundRes());
                currentBallView.setTextColor(currentBall.getTextColor());
                currentBallView = null;
            }

            // Cast view as TextView to change background
            selectedView = (TextView)view;

            BallViewModel ball = (BallViewModel) view.getTag();
            ((TextView)view).setBackgroundResource(ball.getSelectedBackgroundRes());
            ((TextView)view).setTextColor(getResources().getColor(com.brightcove.ima.R.color.white));

            listener.onOverSelected(ball);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Walks up the parent chain, so detaching one over clears only the shared references to
        // its own balls and leaves another row's selection intact.
        if (selectedView != null && isInThisOver(selectedView)) {
            selectedView = null;
        }
        if (currentBallView != null && isInThisOver(currentBallView)) {
            currentBallView = null;
        }
    }

    /**
     * Returns false for a view with no parent or one placed under a different row.
     */
    private boolean isInThisOver(View child) {
        for (ViewParent p = child.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    public void setMatchComplete(boolean isComplete) {
        // Shows the match-complete label when isComplete is true and hides it otherwise.
        viewHelper.child(R.id.txt_match_complete).gone(!isComplete);
    }

    /**
     * Interface definition for callback to be invoked when a ball of a commentary over is selected
     */
    public interface OnOverSelectedListener {
        /**
         * Called when a ball of a commentary over is selected
         * @param ball the selected ball
         */
        void onOverSelected(BallViewModel ball);
    }
}
