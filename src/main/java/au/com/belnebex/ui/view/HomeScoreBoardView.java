/*
 * A score board for the home screen that reuses MatchScoreBoardView's binding but inflates its own
 * layout and binds no summary.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

/**
 * View to display Score board
 */
public class HomeScoreBoardView extends MatchScoreBoardView {

    public HomeScoreBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public HomeScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeScoreBoardView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each constructor calls this after super, adding the home score board layout as a child.
     */
    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_match_score_board, this, true);
    }

    /**
     * Left empty so that no summary is bound on this board.
     */
    @Override
    protected void bindSummary(MatchController matchController, ViewBuilder binder) { }


}
