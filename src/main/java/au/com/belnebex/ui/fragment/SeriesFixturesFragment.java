/*
 * Lists the fixtures of one series and lets the user follow matches for push alerts, one at a time
 * or all upcoming ones at once. onContextReady builds a FixturesController per view and attaches
 * it; each result rebuilds or updates the MatchFeedAdapter, tells the FixturesListener and
 * invalidates the options menu. onPrepareOptionsMenu then calls allFollowed, which also refreshes
 * the hasUpcoming field, to choose the bell icon or hide it. Card taps are routed by view id
 * either to toggleNotification or to the match detail screen. onDestroyView drops the controller
 * and adapter, so the next view starts with new ones.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.adapter.MatchFeedAdapter;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.HashSet;
import java.util.Set;

public class SeriesFixturesFragment extends ContentFragment implements ControllerResultListener, MatchCardClickListener, ToggleListener {

    /**
     * Argument key for the boolean that applyBackground reads through calledFromThemedSeries.
     */
    public static String CALLED_FROM_THEMED_SERIES = "isCalledFromThemedSeries";
    private FixturesController fixturesController;
    private ListView matchList;
    private boolean initialScrollDone;
    private MatchFeedAdapter matchAdapter;
    private boolean calledFromThemedSeries;
    private FixturesListener listener;
    private MenuItem notifyMenuItem;
    private boolean hasUpcoming;
    private Runnable pendingTask;
    private boolean enabled = true;

    private String matchId = "";
    /**
     * Besides the icon shown, this value is the state the menu action reads: the plain icon means
     * the next tap follows all upcoming matches, the selected one unfollows them.
     */
    private int notifyIcon = R.drawable.ic_notification_alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }


    @Override
    public void onContextReady(Context context) {
        if(!enabled)
            return;

        // The controller is built once per view and dropped in onDestroyView; it is attached on
        // every call, including when it is reused.
        if (fixturesController == null) {
            setLoading(true);
            String seriesId = getArguments().getString("seriesId", "");
            // matchId is kept for getScrollPosition, which scrolls the list to this match when it
            // is found.
            matchId = getArguments().getString("matchId", "");
            fixturesController = new FixturesController(context, this, this, this, seriesId);
            fixturesController.setDetailsEnabled(true);
        }
        attachController(fixturesController);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        calledFromThemedSeries = getArguments().getBoolean(CALLED_FROM_THEMED_SERIES, false);
        // Reset per view, so the jump to the chosen match happens at most once for each view.
        initialScrollDone = false;
        View rootView = inflater.inflate(R.layout.fragment_fixture_list, null);
        matchList = (ListView) rootView.findViewById(R.id.list_data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            matchList.setNestedScrollingEnabled(true);
        }
        setReceiverRegistered(true);
        setSponsorVisible(false);
        applyBackground();
        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(matchList);

        // Video is paused only when a player view exists in the media manager.
        if (CricketApp.getMediaManager().getVideoPlayerView() != null)
            CricketApp.getMediaManager().pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both makes onControllerResult ignore late results and, once a new controller
        // exists, build a new adapter for the new ListView.
        fixturesController = null;
        matchAdapter = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            Activity activity = getActivity();
            if (activity != null && !CommonUtils.isLargeScreen(getActivity())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onControllerResult() {
        // Results that arrive after onDestroyView find no controller and are dropped.
        if (fixturesController == null) return;
        matchList.setVisibility(View.VISIBLE);
        // A new adapter is created only when none exists; otherwise the existing one gets the
        // controller as its source again.
        updateAdapter(matchAdapter == null);
        setLoading(false);
        if (listener != null)
            listener.onFixturesChanged();

        // Rebuilding the menu runs onPrepareOptionsMenu, which recomputes the bell icon from the
        // new follow state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onMatchCardClick(View view, MatchController controller) {
        switch (view.getId()) {
            case R.id.action_icon:
                // The tag holds the drawable currently shown on the action icon
                switch ((Integer) view.getTag()) {
                    case R.drawable.mc_notification:
                    case R.drawable.mc_notification_on:
                        toggleNotification(controller);
                        break;
                    default:
                        MatchDetailActivity.start(getActivity(), controller.getSeriesIdString(), controller.getMatchIdString(), controller.getMatchTitle(), controller.hasSeriesTheme());
                        break;
                }
                break;
            case R.id.btn_notify:
                toggleNotification(controller);
                break;
            case R.id.notification_btn:
                toggleNotification(controller);
                break;
            case R.id.view_foreground:
                MatchDetailActivity.start(getActivity(), controller.getSeriesIdString(), controller.getMatchIdString(), controller.getMatchTitle(), controller.hasSeriesTheme());
                break;
            default:
                break;
        }
    }

    /**
     * Follow state is read from the match controller: a followed match is removed, an unfollowed
     * one is added and reported to the app with its match id. The list, the listener and the menu
     * are then refreshed so every bell shows the new state.
     */
    private void toggleNotification(MatchController controller) {
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "matches/upcoming/notifications");
        if (controller.isFollowing()) {
            PushTagManager.getInstance().removeFollow(controller.getSeriesIdString(), controller.getMatchIdString());
        } else {
            PushTagManager.getInstance().addFollow(controller.getSeriesIdString(), controller.getMatchIdString());
            CricketApp.getInstance().onMatchFollowed(controller.getMatch().id);
        }
        matchList.invalidateViews();
        if (listener != null)
            listener.onFixturesChanged();

        getActivity().invalidateOptionsMenu();

    }

    /**
     * Marks the empty state whenever the filtered list is null or empty, but still sets up the
     * adapter in both cases.
     */
    private void updateAdapter(boolean createNew) {


        // showAll is called on the controller before the filtered matches are read below.
        fixturesController.showAll();

        if (fixturesController.getFilteredMatches() == null || fixturesController.getFilteredMatches().isEmpty()) {
            showEmptyState(getString(R.string.fixtures_no_data_today), "");
        } else {
            hideEmptyState();
        }
        if (createNew) {
            matchAdapter = new MatchFeedAdapter(getActivity(), fixturesController);
            matchList.setAdapter(matchAdapter);
            restorePosition(matchList);
            int selectedIndex = getScrollPosition();
            // Index 0 is skipped because it is already the top of the list. For example, a
            // requested match found at index 5 selects row 5 once, and later adapters for the same
            // view do not scroll again.
            if (selectedIndex > 0 && !initialScrollDone) {
                initialScrollDone = true;
                matchList.setSelection(selectedIndex);
            }
        } else
            matchAdapter.setMatchSource(fixturesController);

    }


    public void setListener(FixturesListener listener) {
        this.listener = listener;
    }

    /**
     * The host's pager has just shown this tab; the listener refreshes what it shows from the
     * follow state of these fixtures.
     */
    public void onTabSelected() {
        if (listener != null)
            listener.onFixturesChanged();
    }

    // Also records whether any match is still to be completed
    public boolean allFollowed() {
        // Only matches that are not completed count: with 3 upcoming of which 3 are followed the
        // result is true, with 3 and 2 it is false. With no upcoming matches it is false and
        // hasUpcoming stays false; followed completed matches never matter.
        boolean allFollowed = false;
        hasUpcoming = false;
        if(fixturesController != null) {
            int upcomingCount = 0;
            int followedCount = 0;
            for (Match match : fixturesController.getFilteredMatches()) {
                MatchController controller = new MatchController(match);
                if (!controller.isCompleted()) {
                    upcomingCount++;
                    hasUpcoming = true;
                    if (controller.isFollowing()) {
                        followedCount++;
                    }
                }
            }
            if (upcomingCount > 0 && upcomingCount == followedCount)
                allFollowed = true;
        }
        return allFollowed;
    }

    /**
     * Only as current as the last allFollowed call, which onPrepareOptionsMenu makes each time the
     * menu is prepared.
     */
    public boolean hasUpcomingMatches(){
        return hasUpcoming;
    }

    /**
     * Builds one push tag per upcoming match as series id, match id and a trailing underscore, so
     * series 12 and match 34 give "12_34_". All tags are added or removed in one call, and nothing
     * is sent when no upcoming match exists.
     */
    public void setAllFollowed(boolean follow) {
        Set<String> tags;
        if(fixturesController != null) {
            tags = new HashSet<>();
            for (Match match : fixturesController.getFilteredMatches()) {
                MatchController controller = new MatchController(match);
                if (!controller.isCompleted()) {
                    tags.add(controller.getSeriesIdString() + "_" + controller.getMatchIdString() + "_");
                }
            }
            if (tags.size() > 0) {
                if (follow)
                    PushTagManager.getInstance().addTags(tags);
                else
                    PushTagManager.getInstance().removeTags(tags);
            }
        }

        // The adapter is refreshed so each card redraws its own bell from the new tags, then the
        // listener is told.
        matchAdapter.notifyDataSetChanged();
        if(listener != null)
            listener.onFixturesChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_series, menu);
        notifyMenuItem = menu.findItem(R.id.ic_notify);
        // The icon comes from the field so a menu rebuilt later keeps the last chosen state.
        notifyMenuItem.setIcon(notifyIcon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Nothing is done until onCreateOptionsMenu has stored the menu item.
        if(notifyMenuItem != null) {
            boolean allFollowed = allFollowed();

            if(hasUpcoming) {

                // The icon is selected only when every upcoming match is followed; with no
                // upcoming matches the bell is hidden.
                notifyIcon = allFollowed ? R.drawable.ic_notification_alert_sel : R.drawable.ic_notification_alert;
                notifyMenuItem.setVisible(true);
                notifyMenuItem.setIcon(notifyIcon);

            } else{
                notifyMenuItem.setVisible(false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.ic_notify:
                // The current icon decides the action. Following all also shows a tip with the
                // series name taken from the first filtered match, when that match has a series.
                if(notifyIcon == R.drawable.ic_notification_alert){
                    notifyIcon = R.drawable.ic_notification_alert_sel;
                    setAllFollowed(true);
                    if(fixturesController != null && fixturesController.getFilteredMatches()!= null &&
                            !fixturesController.getFilteredMatches().isEmpty() && fixturesController.getFilteredMatches().get(0).series != null) {
                        String seriesName = fixturesController.getFilteredMatches().get(0).series.name;
                        showTip(String.format(getString(R.string.txt_series_alerts_on), seriesName));
                    }
                }else{
                    notifyIcon = R.drawable.ic_notification_alert;
                    setAllFollowed(false);
                }
                notifyMenuItem.setIcon(notifyIcon);
                // The invalidation makes onPrepareOptionsMenu reset the icon from the real follow
                // state, not only from the toggled field.
                getActivity().invalidateOptionsMenu();
                return true;
        }
        // Any other item returns false and is left to other handlers.
        return false;
    }

    // Shows a tip near the top right corner and dismisses it after two seconds
    private void showTip(String message) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.tip_layout, null);

        // The popup sizes itself to the tip layout.
        final PopupWindow popPreview = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int y = CommonUtils.dpToPx(getActivity(), 70);
        int x = CommonUtils.dpToPx(getActivity(), 40);
        // Offsets are measured from the top right corner of the content view: 40 dp in from the
        // right edge and 70 dp down.
        popPreview.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP | Gravity.RIGHT, x, y);
        ((TextView) layout.findViewById(R.id.tip_text)).setText(message);
        // The dismiss is posted on the list, so it runs on the UI thread 2000 ms later.
        matchList.postDelayed(() -> dismissTip(popPreview), 2000);
    }

    private static void dismissTip(PopupWindow window) {
        window.dismiss();
    }

    /**
     * Scans forward from the selected index to the end of the filtered matches and returns the
     * first match that is live and has live streams. It returns null if there is no controller, no
     * such match, or the selected index is negative, since the loop then never runs.
     */
    public MatchController getLiveMatchWithReplay() {
        MatchController replayController = null;
        if (fixturesController != null) {
            for (int i = fixturesController.getSelectedIndex(); i >= 0 && i < fixturesController.getFilteredCount(); i++) {
                MatchController controller = fixturesController.createController(i);
                if (controller.isLive() && controller.hasLiveStreams()) {
                    replayController = controller;
                    break;
                }
            }
        }
        return replayController;
    }

    // Prefers the requested match, then the featured match, then the selected index
    private int getScrollPosition() {
        int matchIndex = -1;
        if (!TextUtils.isEmpty(matchId)) {
            matchIndex = fixturesController.indexOfMatch(matchId);
        }
        // A negative index means the requested match was not found, so the next source is used.
        // The result may be -1 or 0, and either one causes no scroll.
        if (matchIndex < 0) {
            matchIndex = fixturesController.getFeaturedIndex();
            // A featured index of 0 is treated like a missing one, so the selected index is used
            // instead.
            if (matchIndex <= 0) {
                matchIndex = fixturesController.getSelectedIndex();
            }
        }
        return matchIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deferred task runs only when pendingTask is set and the user is logged in; in any
        // other case the field is cleared.
        if (pendingTask != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingTask = null;
        }

    }

    private void applyBackground() {
        // The charcoal background is applied only when the fragment was opened from a themed
        // series.
        if(calledFromThemedSeries)
            matchList.setBackgroundColor(getResources().getColor(R.color.bbl_charcol));
    }

    @Override
    protected void setupTitle() {
        // On large screens the title is left alone.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            super.setupTitle();
        }
    }

    @Override
    public void onToggle(boolean enable) {
        // Same pattern as the news tab: disabling only stores the flag; enabling replays the last
        // result or starts loading.
        enabled = enable;
        if(enable){
            if(fixturesController != null){
                onControllerResult();
            } else {
                onContextReady(getContext());
            }
        }
    }

    public void clearState() {

    }

    /**
     * Told after each controller result, follow toggle, bulk follow change and tab selection, so
     * the host can refresh what depends on follow state.
     */
    public interface FixturesListener {
        void onFixturesChanged();
    }


}
