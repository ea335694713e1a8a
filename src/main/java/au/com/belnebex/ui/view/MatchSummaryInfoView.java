/*
 * Inflates the match summary info layout into this linear layout and starts it hidden, with no
 * method here changing its content afterwards.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchSummaryInfoView extends LinearLayout {
    private ViewBuilder binder;

    public MatchSummaryInfoView(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryInfoView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryInfoView(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Starting as GONE means the view takes no space in its parent until something makes it
     * visible.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_info, this, true);
        binder = new ViewBuilder(this);
        setVisibility(View.GONE);
    }
}
