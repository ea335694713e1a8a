/*
 * Shows category-filtered videos in a vertical RecyclerView fed by a VideoListController.
 * refreshTask redraws every row every refreshIntervalMs; it pauses while the user scrolls and
 * stops on pause or detach. The Handler that drives the refresh is created in createContentView
 * and handed to the controller, so the view must be created before onContextReady runs. Category
 * changes reset paging and reload through onContextReady. A tap replaces the videos in the shared
 * VideoResponseHolder with this controller's list before opening the media detail screen.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.VideoListController;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;
import au.com.belnebex.util.VideoResponseHolder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class VideoPanelsFragment extends ContentFragment
        implements ControllerResultListener, PagingController.PagingListener, VideoClickListener {

    private static final String TAG = "v";

    private VideoListController panelController;
    private RecyclerView.Adapter adapter;
    /**
     * True until the first result after view creation or a category change. Only then is the
     * controller's adapter attached.
     */
    private boolean adapterPending;
    private VideoCategory category = VideoCategory.LATEST;

    private RadioGroup categoryGroup;

    private ViewBuilder viewBuilder;
    private RecyclerView recyclerView;

    private Handler handler;

    /**
     * A 3000 ms period means the list is redrawn about every three seconds while idle.
     */
    private long refreshIntervalMs = 3000L;

    private boolean userScrolling;

    private Runnable pendingAction;

    /**
     * Every run reposts itself, even while scrolling; only the redraw is skipped then.
     * notifyDataSetChanged rebinds every visible row.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!userScrolling) {
                OmLogger.debug(TAG, "Before Notify Dataset Changed");
                if (recyclerView != null) {
                    if (recyclerView.getAdapter() != null)
                        recyclerView.getAdapter().notifyDataSetChanged();
                }
                OmLogger.debug(TAG, "After Notify Dataset Changed");
            }

            // This self-post keeps the loop alive until removeCallbacks in scrolling, onPause or
            // onDetach clears the queued run.
            handler.postDelayed(refreshTask, refreshIntervalMs);
        }
    };

    @Override
    public void onContextReady(Context context) {
        if (panelController == null) {
            setLoading(true);
            // The handler passed here is the one created in createContentView.
            panelController = new VideoListController(context, this, this, this, this, handler);
        }

        panelController.setCategory(category);

        panelController.loadVideos();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);

        // Bound to the looper of the thread creating the view, which is the main thread for
        // fragment callbacks, so refreshTask can touch views.
        handler = new Handler();

        View view = inflater.inflate(R.layout.fragment_videos_panels, null);

        viewBuilder = new ViewBuilder(view);

        recyclerView = view.findViewById(R.id.item_panel_container);

        // Gives the four category tabs the data manager's tab text colours.
        viewBuilder.child(R.id.btn_video_latest).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());
        viewBuilder.child(R.id.btn_video_highlights).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());
        viewBuilder.child(R.id.btn_video_interviews).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());
        viewBuilder.child(R.id.btn_video_features).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pause the periodic refresh while the user is scrolling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A scroll that comes to rest waits a full interval before the next redraw.
                    // Any other state drops the queued run.
                    handler.postDelayed(refreshTask, refreshIntervalMs);
                    userScrolling = false;
                } else {
                    handler.removeCallbacks(refreshTask);
                    userScrolling = true;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        categoryGroup = view.findViewById(R.id.radio_video_categroy);
        categoryGroup.setOnCheckedChangeListener((group, checkedId) -> onCategoryChanged(group, checkedId));

        getToolbar().setTitle(R.string.videos_title);

        adapterPending = true;

        return view;
    }

    private void onCategoryChanged(RadioGroup group, int checkedId) {
        VideoCategory value = null;
        switch (checkedId) {
            case R.id.btn_video_features:
                value = VideoCategory.FEATURES;
                AnalyticsTracker.newInstance().trackScreen("nap/video/features");
                break;
            case R.id.btn_video_highlights:
                value = VideoCategory.HIGHLIGHTS;
                AnalyticsTracker.newInstance().trackScreen("nap/video/highlights");
                break;
            case R.id.btn_video_interviews:
                value = VideoCategory.INTERVIEWS;
                AnalyticsTracker.newInstance().trackScreen("nap/video/interviews");
                break;
            case R.id.btn_video_latest:
                value = VideoCategory.LATEST;
                AnalyticsTracker.newInstance().trackScreen("nap/video/latest");
                break;
        }
        if (category != value) {
            category = value;
            setLoading(true);
            adapterPending = true;
            clearPosition();
            // Paging is reset before reloading so the new category starts from its first page.
            panelController.resetPaging();
            onContextReady(getActivity());
        }
    }

    @Override
    public void onControllerResult() {
        if (adapterPending) {
            // Later results are expected to arrive through this same controller-owned adapter, so
            // only the first one is attached.
            adapter = panelController.getRecyclerAdapter();
            recyclerView.setAdapter(adapter);
            adapterPending = false;
        }

        setLoading(false);
    }

    @Override
    public void onVideoClick(VideoItem video, View view) {
        CricketApp.getMediaManager().resetFloatingVideo();

        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", video.getTag());

        // Clearing before setting leaves the holder with exactly the currently shown category's
        // videos, which the detail screen's list can then reuse.
        VideoResponseHolder.getInstance().clear();

        VideoResponseHolder.getInstance().setVideos(panelController.getVideos());

        MediaDetailActivity.openVideoMedia(getContext(),video);

    }

    @Override
    public void noMorePages() {
        if (panelController != null) {
            // Called when paging is exhausted, and stops the controller's refreshing state.
            panelController.setRefreshing(false);
        }
    }


    @Override
    public void onPause() {
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the refresh loop that onPause stopped.
        handler.postDelayed(refreshTask, refreshIntervalMs);
        super.onResume();

        // A pending action runs through DeferredTask only once the user is logged in. Otherwise
        // the action is discarded.
        if (pendingAction != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingAction = null;
        }
    }

    @Override
    public void onDetach() {
        // Stops the loop and resets paging, so a later attach starts again from the first page.
        handler.removeCallbacks(refreshTask);

        if (panelController != null) {
            panelController.resetPaging();
        }

        super.onDetach();
    }
}
