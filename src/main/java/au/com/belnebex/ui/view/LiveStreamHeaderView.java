/*
 * Header for a live stream showing both team names and logos plus the series shield logo. Each
 * constructor inflates the layout once, and setup binds the values from a MatchController through
 * a new ViewBuilder.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

/**
 * Header showing the teams and the series logo of a live stream
 */
public class LiveStreamHeaderView extends RelativeLayout {

    public LiveStreamHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public LiveStreamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LiveStreamHeaderView(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Each call rebinds the names and all three logos from the given controller, so the header can
     * be reused for another match.
     */
    public void setup(MatchController matchController) {
        ViewBuilder binder = new ViewBuilder(this);

        bindHomeTeam(matchController, binder);
        bindAwayTeam(matchController, binder);
        bindSeriesLogo(matchController, binder);
    }

    private void bindSeriesLogo(MatchController matchController, ViewBuilder binder) {
        binder.child(R.id.series_logo).findView(MatchShieldLogoView.class).setLogo(matchController.getSeriesShieldUrl());
    }
    
    
    /**
     * Called by every constructor, adding the header layout as a child of this view.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_stream_header, this, true);
    }

    private void bindHomeTeam(MatchController matchController, ViewBuilder binder) {
        binder.child(R.id.home_team_name).text(matchController.getHomeDisplayName());
        binder.child(R.id.home_team_logo).findView(MatchShieldLogoView.class).setLogo(matchController.getHomeLogoUrl());
    }

    private void bindAwayTeam(MatchController matchController, ViewBuilder binder) {
        binder.child(R.id.away_team_name).text(matchController.getAwayDisplayName());
        binder.child(R.id.away_team_logo).findView(MatchShieldLogoView.class).setLogo(matchController.getAwayLogoUrl());
    }

}
