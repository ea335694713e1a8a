/*
 * Shows a commentary ball as an inflated circle label with a video marker. Callers fill the label
 * through getTextView and call setup, which shows the marker only when the ball has a video
 * replay.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class CommentaryBallView extends FrameLayout {

    private static final String TAG = "c";
    private ViewBuilder finder;

    public CommentaryBallView(Context context) {
        super(context);
        initView();
    }

    public void setup(BallViewModel ballData) {
        finder.child(R.id.ball_video).gone(!ballData.hasVideoReplay());
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_ball, this);
        finder = new ViewBuilder(this);
    }

    public TextView getTextView() {
        // Returns the circle label so the caller can set its text.
        return finder.child(R.id.txt_circle).findView(TextView.class);
    }
}
