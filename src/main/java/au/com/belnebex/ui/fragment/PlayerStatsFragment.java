/*
 * Shows a player's career statistics in a CareerStatsView, with the match type from the arguments
 * as its default. The profile must be set through setPlayerProfile before onCreateView for the
 * first bind to show data, and bindStats can be called again later. When the page becomes visible
 * on a screen that is not large, the activity is locked to portrait.
 */
package au.com.belnebex.ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.PlayerStatsController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.CareerStatsView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class PlayerStatsFragment extends ScreenFragment {
    private static final String TAG = PlayerStatsFragment.class.toString();
    private ViewBuilder viewFinder;
    private PlayerStatsController playerProfile;
    private String matchType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View statsView = inflater.inflate(R.layout.fragment_player_stats, null);
        viewFinder = new ViewBuilder(statsView);
        // The arguments must be present here.
        matchType = getArguments().getString(PlayerDetailFragment.MATCH_TYPE_KEY);
        bindStats();

        return statsView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity is null while the fragment is detached, so the orientation change is skipped
        // then.
        if (isVisibleToUser && getActivity() != null) {
            if (!CommonUtils.isLargeScreen(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            }
        }
    }

    public void bindStats() {
        // viewFinder must already exist, so with a profile set this call needs onCreateView to
        // have run.
        if (playerProfile != null) {
            CareerStatsView statsView = viewFinder.child(R.id.stats_view).findView(CareerStatsView.class);
            statsView.setDefaultMatchType(matchType);
            statsView.setData(playerProfile);
        }
    }

    public void setPlayerProfile(PlayerStatsController profile) {
        playerProfile = profile;
    }
}
