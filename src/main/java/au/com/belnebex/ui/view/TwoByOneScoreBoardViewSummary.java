/*
 * A scoreboard view that differs from ScoreBoardView only in the layout it inflates, the
 * two-by-one variant.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cricketnetwork.R;

public class TwoByOneScoreBoardViewSummary extends ScoreBoardView {

    public TwoByOneScoreBoardViewSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoByOneScoreBoardViewSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneScoreBoardViewSummary(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout to this view, so its children become this view's children.
        inflater.inflate(R.layout.view_match_score_board_two_by_one, this, true);
    }
}
