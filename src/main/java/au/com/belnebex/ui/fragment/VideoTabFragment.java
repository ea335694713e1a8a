/*
 * Shows the videos of one series and match as a tab in a paged list, using a VideoFeedController
 * filtered by match and series. Loads run only while the tab is visible and at most once per
 * second; a result with no items shows an empty state, while other results attach or refresh the
 * adapter. onToggle, called when the tab's visibility changes, replays the last result or starts a
 * load. The fragment registers itself with the app media manager between onResume and onPause and
 * listens for a local live-stream broadcast between onAttach and onDetach.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoFeedController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.SelectionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;

import com.cricketnetwork.R;

public class VideoTabFragment extends ContentFragment
        implements ControllerResultListener, PagingController.PagingListener, MediaItemListener,
        SelectionListener, VideoClickListener, ToggleListener {

    private VideoFeedController videoController;
    private BinderListAdapter adapter;
    private String seriesId;
    private ListView listView;
    private boolean firstLoad;
    private boolean themedSeries;
    private String matchId;
    private String matchStartTime;
    private boolean footerShown;
    private View progressFooter;
    private boolean awaitingResult;
    private Runnable resumeAction;
    /**
     * A fixed id derived from a constant string, used both to set and to clear this fragment's
     * media-manager listener.
     */
    private int listenerId = "MediaPhoneFragment".hashCode();
    private ViewBuilder viewHelper;
    private boolean visibleToUser = true;
    private long lastRefreshTime;

    /**
     * Registered in onAttach and unregistered in onDetach, so broadcasts arrive only while the
     * fragment is attached.
     */
    private BroadcastReceiver liveStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLiveStreamStarted();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        Bundle args = getArguments();
        // The arguments must be present, and seriesId must parse as an int for the theme lookup
        // below, otherwise parseInt throws.
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        matchStartTime = args.getString("matchStartTime");
        View v = inflater.inflate(R.layout.fragment_list_small_divider,null);
        viewHelper = new ViewBuilder(v);
        listView = (ListView) v.findViewById(R.id.list_data);
        firstLoad = true;

        progressFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;
        // Stays true until the first result arrives; onToggle uses it to decide between replaying
        // a result and starting a load.
        awaitingResult = true;
        CricketApp.getInstance();
        themedSeries = CricketApp.hasTheme(Integer.parseInt(seriesId));
        // Series that have a theme switch this tab to the dark theme.
        setDarkTheme(themedSeries);
        return v;
    }

    @Override
    public void onContextReady(Context context) {
        // Context callbacks that arrive while the tab is hidden or within a second of the last
        // refresh are dropped.
        if (!shouldRefresh()) {
            return;
        }
        setLoading(firstLoad);
        if (videoController == null) {
            videoController = VideoFeedController.builder(context,this,this,this)
                    .withCallbacks(this).withCategory(null).withMatch(matchId).withSeries(seriesId).build();
            attachController(videoController);
        } else {
            videoController.loadUpdate();
        }
    }


    @Override
    public void onControllerResult() {
        // The loading state is cleared for every result, including empty ones.
        setLoading(false);
        awaitingResult = false;
        adapter = videoController.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            if (isVisible()) {
                // The empty state is shown only if the fragment is visible, and its subtitle only
                // when a match start time was given.
                showEmptyState(getString(R.string.empty_view_title_detail, "Videos"),
                        matchStartTime == null ? null : getString(R.string.empty_view_subtitle_detail, matchStartTime));
            }
            // Example: an empty first result clears firstLoad; a later non-empty result still
            // attaches because the list has no adapter yet.
            firstLoad = false;
            return;
        }
        hideEmptyState();
        // The adapter and the footer are attached on the first non-empty result, or when the list
        // has no adapter. Later results only notify the adapter that is already attached.
        if (firstLoad || listView.getAdapter() == null) {
            setFooterVisible(true);
            listView.setAdapter(videoController.getAdapter());
            restorePosition(listView);
            setLoading(false);
            firstLoad = false;
        }
        // Runs on every non-empty result, so refreshes reach the list after the first attachment.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoClick(VideoItem item, View v) {
        VideoPlayerActivity.setCurrentVideoId(getActivity(),item.getVideoId());
        new VideoPlayerActivityPhone.Builder()
                .fromMediaItem(item)
                .setMatchId(matchId)
                .setSeriesId(seriesId)
                .setPlayListData(videoController.toNextPageJson())
                .start(getContext());
    }

    @Override
    public void onMediaItemClick(NewsArticleItem item) {
        NewsArticleActivity.openNewsPage(getActivity(),item.getExtra(),seriesId, matchId,
                item.getPublishDate(),item.getSlug());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and cleared in onPause with the same id.
        CricketApp.getMediaManager().setListener(this, listenerId);
        if (resumeAction != null) {
            // A pending action runs the deferred task only when the user is logged in; otherwise
            // the action is dropped.
            if (CricketApp.getAppState().isLoggedIn()) {
                DeferredTask.getInstance().runPendingTask();
            }
            else {
                resumeAction = null;
            }
        }

    }

    @Override
    public void onStop() {
        // The shared news response holder is emptied each time the fragment stops.
        NewsResponseHolder.getInstance().clear();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            // When the tab becomes visible on a screen that is not large, the activity is locked
            // to portrait; nothing happens before the fragment is attached.
            if (!CommonUtils.isLargeScreen(getActivity())) {
                act.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);
        // A video that is still playing has its floating player reset before this fragment stops
        // listening.
        if (CricketApp.getMediaManager().isVideoPlaying()) {
            CricketApp.getMediaManager().resetFloatingVideo();
        }
        CricketApp.getMediaManager().setListener(null, listenerId);
    }

    private void setFooterVisible(boolean visible) {
        if (visible && !footerShown) {
            listView.addFooterView(progressFooter, null, false);
        }
        else if (!visible && footerShown) {
            listView.removeFooterView(progressFooter);
        }
        footerShown = visible;
    }

    @Override
    public void onItemSelected(int mode, String value) {
        // Modes 1 through 6 redraw the list so the new selection shows; other modes are ignored.
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onToggle(boolean visible) {
        visibleToUser = visible;
        if (visible) {
            // With a controller and a result already in, the last result is replayed to rebind the
            // list; otherwise a load is started, which still passes the visibility and one-second
            // checks.
            if (videoController != null && !awaitingResult) {
                onControllerResult();
            } else {
                setLoading(true);
                onContextReady(getContext());
            }
        }
    }

    // Allows at most one refresh per second while the tab is visible.
    private boolean shouldRefresh() {
        // A hidden tab never refreshes.
        if (!visibleToUser) {
            return visibleToUser;
        }
        long now = System.currentTimeMillis();
        // lastRefreshTime starts at 0, so the first call passes; after a refresh at 5000 ms, a
        // call at 5800 ms fails and one at 6001 ms passes.
        if (System.currentTimeMillis() - lastRefreshTime > 1000L) {
            lastRefreshTime = now;
            return true;
        }
        return false;
    }

    @Override
    public void noMorePages() {
        setFooterVisible(false);
        // The adapter is notified so the list redraws without the removed footer.
        videoController.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        // Unregistered before the fragment detaches, pairing with the registration in onAttach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(liveStreamReceiver);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        // Uses the context passed in, because getContext() is not yet set before super.onAttach
        // runs.
        LocalBroadcastManager.getInstance(context).registerReceiver(liveStreamReceiver,
                new IntentFilter("au.com.belnebex.liveStreamInPlay"));
        super.onAttach(context);
    }

    private void onLiveStreamStarted() {

    }
}
