/*
 * Shows the videos and news articles for one match in a list. The match, series and media type
 * come from the fragment arguments. onContextReady creates a MatchMediaController once and asks it
 * to load. The controller reports back through onControllerResult, which either shows an empty
 * state or builds a MediaFeedAdapter over the controller. The adapter requests further pages
 * through loadMore. Video clicks open or re-anchor a floating player through the app's video
 * player manager. Visibility toggles and lifecycle callbacks drive reloads, list position saving,
 * pausing playback and a limit of one request per second.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.MatchMediaController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.adapter.MediaFeedAdapter;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.SelectionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;

import com.cricketnetwork.R;

/**
 * This is the fragment that shows video and articles associated
 * with a particular match. It does so with the help of a plain
 * {@link ListView} and a {@link MediaFeedAdapter}.
 */
public class MatchMediaFragment extends ContentFragment
        implements ControllerResultListener,
        PagingController.PagingListener,
        MediaFeedAdapter.MediaPagingListener,
        MediaItemListener,
        SelectionListener,
        VideoClickListener,
        ToggleListener {

    private String seriesId;
    private String matchId;
    private String matchStartTime;
    /**
     * True from view creation until the first controller result. onToggle uses it to decide
     * between redisplaying the loaded results and starting a new load.
     */
    private boolean loading;
    private FloatingVideoPlayerView videoPlayerView;
    private MatchMediaController mediaController;
    private ListView listView;
    private Runnable pendingAction;
    /**
     * Forces a fresh adapter for the first non-empty result, and is passed to setLoading for the
     * first request.
     */
    private boolean initialLoad;
    private boolean themedSeries;
    private int mediaType;
    /**
     * Top offset of the first visible row, recorded when a floating video starts playing.
     */
    private int scrollOffset = 0;
    private MediaFeedAdapter adapter;
    /**
     * Time of the last request canRequest accepted; it starts at 0, so the first visible request
     * always passes.
     */
    private long lastRequestTime;

    /**
     * Fixed per-class value, so the listener registered in onResume and removed in onPause carries
     * the same id.
     */
    private int clientId = "MediaPhoneFragment".hashCode();
    /**
     * Set by onToggle and checked by canRequest; requests are refused while it is false.
     */
    private boolean userVisible = true;

    /**
     * Minimum time in milliseconds between two data requests.
     */
    private static final int USER_ACTIVITY_THRESHOLD = 1000;

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        Bundle args = getArguments();
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        matchStartTime = args.getString("matchStartTime");
        // Values 1 (articles only) and 2 (videos only) pick the empty-state label; the default 0
        // means both kinds.
        mediaType = args.getInt("media_type", 0);
        View rootView = inflater.inflate(R.layout.fragment_list, null);
        listView = rootView.findViewById(R.id.list_data);
        initialLoad = true;
        loading = true;
        CricketApp.getInstance();
        // seriesId must be a decimal integer string, or parseInt throws NumberFormatException
        // here.
        themedSeries = CricketApp.hasTheme(Integer.parseInt(seriesId));
        setDarkTheme(themedSeries);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only while the user drags or flings is the first row's current top compared with
                // the offset stored when the video started.
                if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if(listView.getChildCount() > 0) {
                        View firstChild = listView.getChildAt(0);
                        int newOffset = firstChild.getTop();
                        FloatingVideoPlayerView.isPlaybackAllowed(scrollOffset, newOffset);
                    }
                }
                // Every scroll state change, including returning to idle, goes through code 3,
                // which only refreshes the adapter.
                MatchMediaFragment.this.onItemSelected(3, null);
            }

            @Override public void onScroll(AbsListView view,
                                           int firstVisibleItem,
                                           int visibleItemCount,
                                           int totalItemCount) {}
        });
        return rootView;
    }

    @Override
    public void onContextReady(Context context) {
        // A call within 1000 ms of the last accepted request, or while the page is toggled off,
        // does nothing.
        if(!canRequest()) return;
        setLoading(initialLoad);
        // The controller is built once and reused. This fragment is passed as several of its
        // listeners, so results and paging events come back here.
        if (mediaController == null) {
            mediaController = new MatchMediaController(
                    context,
                    this,
                    this,
                    matchId,
                    seriesId,
                    mediaType,
                    this);
        }
        mediaController.loadData();
    }

    @Override
    public void onControllerResult() {
        setLoading(false);
        loading = false;
        if(mediaController.getItemCount() == 0) {
            // The empty state appears only when the fragment is visible, and its subtitle is
            // dropped when no start time was given.
            if(isVisible()) {
                String type = "News Article and videos";
                if(mediaType == 1) type = "News Article";
                else if(mediaType == 2) type = "Videos";
                showEmptyState(
                        getString(R.string.empty_view_title_detail, type),
                        matchStartTime == null?null:getString(R.string.empty_view_subtitle_detail, matchStartTime));
            }
            // The adapter is still null after an empty first result, so a later non-empty result
            // creates it through the adapter == null test.
            initialLoad = false;
            return;
        } else {
            hideEmptyState();
        }
        // Later results, such as a page from loadMore, skip this block and only notify the
        // existing adapter.
        if(initialLoad || adapter == null) {
            adapter = new MediaFeedAdapter(getActivity(), mediaController, this, this, this);
            listView.setAdapter(adapter);
            // Runs after setAdapter so the position saved in onPause applies to the new rows.
            restorePosition(listView);
            initialLoad = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void noMorePages() {}

    @Override
    public void loadMore() {
        mediaController.loadNextPage();
    }

    @Override
    public void onVideoClick(VideoItem item, View view) {
        VideoPlayerActivity.setCurrentVideoId(getActivity(), item.getVideoId());
        // A new player is made when none exists or when the clicked video differs from the
        // manager's current one. Otherwise the existing floating view is shown again and moved to
        // the clicked row.
        if(videoPlayerView == null || !item.getVideoId().contentEquals(CricketApp.getVideoPlayerManager().getCurrentVideoId())) {
            // New video player

            videoPlayerView = new FloatingVideoPlayerView(getContext());
            // Without overlay permission the new player is never shown, and the check below drops
            // it so the next click builds another.
            if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                CricketApp.getVideoPlayerManager().showFloatingVideoAt(getContext(), videoPlayerView, CommonUtils.getViewCenter(view));
                CricketApp.getVideoPlayerManager().anchorTo(view);
                if (listView.getChildCount() > 0) {
                    View firstChild = listView.getChildAt(0);
                    scrollOffset = firstChild.getTop();
                }

                videoPlayerView.playMediaAutoPlay(item, null);
            }
        } else {
            // Same video

            CricketApp.getVideoPlayerManager().showFloatingView();
            CricketApp.getVideoPlayerManager().anchorTo(view);
        }
        if(videoPlayerView != null && !FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
            videoPlayerView = null;
        }
    }

    @Override
    public void onMediaItemClick(NewsArticleItem item) {
        NewsArticleActivity.openNewsPage(getActivity(),
            item.getExtra(),
            seriesId, // Series ID
            matchId,  // Match ID
            item.getPublishDate(),
            item.getSlug());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the setListener(null, clientId) call in onPause, so the manager only reports
        // to this fragment while it is resumed.
        CricketApp.getVideoPlayerManager().setListener(this, clientId);
        // The deferred task runs only when an action is pending and the user is logged in; in
        // every other case the pending action is discarded.
        if(pendingAction != null && CricketApp.getAccountController().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingAction = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here and restored when a new adapter is attached in onControllerResult.
        savePosition(listView);
        if(CricketApp.getVideoPlayerManager().isVideoPlaying()) {
            CricketApp.getVideoPlayerManager().pauseVideo();
        }
        CricketApp.getVideoPlayerManager().setListener(null, clientId);
    }

    @Override
    public void onStop() {
        // Clears the shared news response holder whenever this fragment stops.
        NewsResponseHolder.getInstance().clear();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            Activity activity = getActivity();
            if(activity != null) {
                // Large screens keep their orientation; other devices are locked to portrait
                // whenever this page becomes visible.
                if (CommonUtils.isLargeScreen(getActivity()))
                    return;

                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Part of user selection callback implementation;
     * refreshes the list for the known selection events.
     *
     * @param code Code of selection event
     * @param value Value denoting target for event (if applicable)
     */
    @Override
    public void onItemSelected(int code, String value) {
        // Codes 1 to 6 all just refresh the visible rows, and other codes are ignored.
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onToggle(boolean on) {
        userVisible = on;
        if(on) {
            // Already-loaded results are redisplayed without a request. Otherwise loading starts,
            // still subject to canRequest, so a toggle within one second of the last request
            // starts no new load.
            if(mediaController != null && !loading) {                 //If List already loaded
                onControllerResult();
            } else {
                setLoading(true);
                onContextReady(getContext());
            }
        }
    }

    /**
     * Rate control function.
     *
     * @return True if the calling function should perform the call,
     * False if the fragment is not visible or enough time has not elapsed.
     */
    private boolean canRequest() {
        // Example: a request accepted at t=5000 makes a call at 5800 fail (800 is not above 1000),
        // while a call at 6001 passes (1001) and moves lastRequestTime to 6001.
        if(userVisible) {
            long now = System.currentTimeMillis();
            if(System.currentTimeMillis() - lastRequestTime > USER_ACTIVITY_THRESHOLD) {
                lastRequestTime = now;
                return true;
            }
            return false;
        }
        return userVisible;
    }
}
