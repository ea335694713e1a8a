/*
 * Lists the teams of one series, given by the seriesId, seriesName and isMatchTheme arguments, in
 * a ListView filled from a TeamListController. onContextReady creates the controller once and
 * attaches it. onControllerResult installs the controller's adapter and shows an empty state when
 * there are no teams. The active flag, set through onToggle, gates loading: while it is false
 * onContextReady returns at once, and turning it true either rebinds from an existing controller
 * or starts a load. Tapping a team opens TeamPlayerActivity only on screens smaller than medium.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.api.controller.match.TeamListController;
import au.com.belnebex.ui.TeamPlayerActivity;
import au.com.belnebex.ui.listener.ItemClickListener;
import au.com.belnebex.ui.listener.ScrollDirectionListener;
import au.com.belnebex.ui.listener.ScrollToListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class TeamListFragment extends ContentFragment implements ControllerResultListener, ItemClickListener, ToggleListener {

    /**
     * Class.toString() yields "class " followed by the fully qualified name, and that string is
     * the log tag.
     */
    private static final String tag = TeamListFragment.class.toString();

    private boolean loading;

    private View rootView;
    private String seriesId;
    private String seriesName;
    private boolean matchTheme;

    private ListView listView;

    private TeamListController teamListController;

    private ScrollToListener listener;
    private ScrollDirectionListener parentListener;

    /**
     * Starts true so the first onContextReady loads; onToggle changes it afterwards.
     */
    private boolean active = true;

    @Override
    public void onControllerResult() {
        // The adapter is set again on every result, which lets onToggle rebind the list just by
        // calling this method.
        listView.setAdapter(teamListController.getAdapter());
        // A controller with zero teams gets the no-data message with an empty second string; any
        // other count hides the empty state.
        if (teamListController.getTeamCount() == 0) {
            showEmptyState(getString(R.string.teams_no_data_for_series), "");
        } else {
            hideEmptyState();
        }
        if (loading) {
            loading = false;
        }
        setLoading(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fixture_list, null);

        listView = (ListView) rootView.findViewById(R.id.list_data);
        // Bottom padding equals the sponsor bar's maximum height dimension, truncated to whole
        // pixels by the int cast.
        listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_sponsor_bar_max_height));
        // View.setNestedScrollingEnabled exists only from Lollipop (API 21), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        loading = true;
        seriesId = getArguments().getString("seriesId");
        seriesName = getArguments().getString("seriesName");
        // Read once per content view; applyBackground uses it for the black list background, and
        // the controller receives it.
        matchTheme = getArguments().getBoolean("isMatchTheme");
        setReceiverRegistered(true);

        setSponsorVisible(false);
        applyBackground();
        return rootView;
    }

    @Override
    public void onContextReady(Context context) {
        // While inactive, context callbacks neither load nor show the spinner; onToggle(true)
        // calls this method again.
        if (!active) {
            return;
        }
        loading = true;
        setLoading(loading);
        if (teamListController == null) {
            teamListController = new TeamListController(context, this, this, this, seriesId, matchTheme);
        }
        attachController(teamListController);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            // Portrait is requested on each visibility only on screens that are not large; large
            // screens keep their current orientation.
            if (activity != null && !(CommonUtils.isLargeScreen(getActivity()))) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The list position is saved on every pause.
        savePosition(listView);
    }

    @Override
    public void onItemClick(View view, TeamItem item) {
        OmLogger.debug(tag, "on Team Click : " + item.getName());
        // On medium or larger screens a tap is only logged; nothing opens.
        if (!(CommonUtils.isAtLeastMediumScreen(getContext()))) {
            TeamPlayerActivity.start(getContext(), item, seriesId);

            new FirebaseAnalyticsTracker(getContext())
                    .trackTeamScreen(getActivity(),
                            "/series/series/teams/team", seriesName, item.getName());
        }
    }

    private void applyBackground() {
        if (matchTheme) {
            listView.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    public void setListener(ScrollToListener listener) {
        this.listener = listener;
    }


    @Override
    public void onToggle(boolean active) {
        // Stores the new state. When turned active, it disables the parent scroll listener if one
        // is set, then either reuses the existing controller's data through onControllerResult or,
        // with no controller yet, calls onContextReady to create and attach one.
        this.active = active;

        if (active) {
            if (parentListener != null) {
                parentListener.setEnabled(false);
            }
            if (teamListController != null) {
                onControllerResult();
            } else {
                onContextReady(getContext());
            }
        }
    }
}
