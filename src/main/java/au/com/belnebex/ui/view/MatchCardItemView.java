/*
 * Inflates the rounded match card layout into itself and keeps it hidden until setup gets a
 * non-null controller. setup then shows the card, stores the controller and its listener, and
 * passes the controller on to the HomeMatchCardView found under home_card_item. onClick forwards
 * the tapped view and the stored controller to that listener, so it does nothing before a
 * successful setup.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * Match card shell that hands binding to the embedded HomeMatchCardView.
 */
public class MatchCardItemView extends RelativeLayout implements View.OnClickListener {

    protected static final String logTag = "u";

    protected ViewBuilder views;
    protected MatchController controller;
    protected MatchCardClickListener listener;

    public MatchCardItemView(Context context) {
        super(context);
        inflateLayout();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    public void setup(MatchController controller) {

        // A null controller is logged and the card stays hidden.
        if (controller == null) {
            OmLogger.error(logTag, "Match controller was null");
        } else {
            setVisibility(View.VISIBLE);
            // A new ViewBuilder is made on each setup call, so a repeated setup rebinds the home
            // card with the new controller.
            views = new ViewBuilder(this);
            this.controller = controller;
            listener = controller.getListener();

            bindHomeCardItem(controller, views);
        }
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.rounded_match_card, this, true);
        // Kept hidden until setup receives a controller.
        setVisibility(View.GONE);
        // Descendants of the inflated layout never receive focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    private void bindHomeCardItem(MatchController controller, ViewBuilder views) {
        HomeMatchCardView homeCardView = views.child(R.id.home_card_item).findView(HomeMatchCardView.class);
        homeCardView.setup(controller);
    }
}
