/*
 * Inflates the bowlers detail layout for tablet match summary scores and wraps it in a
 * ViewBuilder; unlike the info rows, it starts visible.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchSummaryScoresPlayerTabletView extends RelativeLayout {
    private ViewBuilder binder;

    public MatchSummaryScoresPlayerTabletView(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryScoresPlayerTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryScoresPlayerTabletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor runs this, so the layout's children exist as soon as the view is built.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_detail_bowlers, this, true);
        binder = new ViewBuilder(this);
    }

}
