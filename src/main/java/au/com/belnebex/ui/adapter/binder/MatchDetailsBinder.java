/*
 * Shows one BallCommentItem in a BallBarView. setup runs when the view is created and again on
 * every bind, so a recycled bar is refreshed. The item is fixed for each binder, so the position
 * is ignored.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.BallCommentItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.BallBarView;

public class MatchDetailsBinder implements ItemBinder {
    private BallCommentItem ballItem;

    public MatchDetailsBinder(BallCommentItem ballItem) {
        this.ballItem = ballItem;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        BallBarView ballBar = new BallBarView(inflater.getContext());
        ballBar.setup(ballItem);
        return ballBar;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // The cast expects the BallBarView made by createView.
        BallBarView ballBar = (BallBarView) view;
        ballBar.setup(ballItem);
    }
}
