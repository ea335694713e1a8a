/*
 * Shows a category-filtered grid of videos from a CombinedVideoController in a TwoWayView and
 * opens a tapped video either in a detail screen or straight in the player. createContentView
 * builds the view and marks the adapter as pending. onContextReady then creates the controller
 * once and loads the current category. Each onControllerResult either binds a new
 * BinderListAdapter or swaps the items in the existing one. A category change from the radio group
 * resets the scroll position and runs the same load path again.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.CombinedVideoController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.VideosDetailActivity;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.VideoCategory;

import com.cricketnetwork.R;

import org.lucasr.twowayview.TwoWayView;

public class VideoGridFragment extends ContentFragment
        implements ControllerResultListener, VideoClickListener {

    /**
     * Created lazily in onContextReady and reused for every later load. This fragment is passed as
     * each of its listener arguments.
     */
    private CombinedVideoController controller;
    private BinderListAdapter adapter;
    private RadioGroup categoryGroup;
    private VideoCategory category = VideoCategory.LATEST;
    private TwoWayView videoList;
    /**
     * True from view creation or a category change until the next controller result. It decides
     * whether onControllerResult builds a new adapter or only replaces the items.
     */
    private boolean adapterPending;

    @Override
    public void onContextReady(Context context) {
        // The loading state is switched on here only when the controller is first built. Later
        // calls reuse the controller and only set the category and reload.
        if (controller == null) {
            setLoading(true);
            controller = new CombinedVideoController(context, this, this, this, null);
        }

        controller.setCategory(category);
        controller.loadAll();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);

        View view = inflater.inflate(R.layout.fragment_videos, null);
        videoList = view.findViewById(R.id.item_panel_container);

        categoryGroup = view.findViewById(R.id.radio_video_categroy);
        categoryGroup.setOnCheckedChangeListener((group, checkedId) -> onCategoryChanged(group, checkedId));

        getToolbar().setTitle(R.string.videos_title);

        // A recreated view has a new videoList, so the first result afterwards must bind a fresh
        // adapter to it rather than update the old one.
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
        // Tapping the button that is already checked maps to the current category, so nothing
        // reloads. A real change clears the saved scroll position and reloads through
        // onContextReady with the activity as context.
        if (category != value) {
            category = value;
            setLoading(true);
            adapterPending = true;
            clearPosition();
            onContextReady(getActivity());
        }
    }

    @Override
    public void onControllerResult() {
        if (adapterPending) {
            adapter = new BinderListAdapter(getActivity(), controller.getAdapters());
            videoList.setAdapter(adapter);
            adapterPending = false;
        } else {
            // The existing adapter keeps its place in the list and only receives the controller's
            // new item list.
            adapter.setItems(controller.getAdapters());
        }
        // This runs after the data is bound so that the position stored by onPause can be applied
        // to the filled list.
        restorePosition(videoList);
        setLoading(false);
    }

    @Override
    public void onVideoClick(VideoItem video, View view) {
        CricketApp.getMediaManager().resetFloatingVideo();
        AnalyticsTracker.newInstance().trackScreenWithSection("nap/video", video.getVideoId(), false);

        // If the controller has not been created yet, null JSON is passed on.
        String jsonData = controller !=null?controller.getVideoJson():null;
        // When the screen size category is 2, the detail activity opens and also receives the
        // current category. Otherwise the player starts directly, centred on the tapped view.
        if(CommonUtils.getScreenSizeCategory(getActivity()) == 2) {
            VideosDetailActivity.launch(getActivity(), video.getId(), video.getVideoId(),
                    video.getTitle(), video.getVideoUrl(), category,video.getExclusivityCode(),jsonData);
        } else {
            VideoPlayerActivity.start(getActivity(), video.getVideoId(), video.getTitle(), false, video.getVideoUrl(), video.getExclusivityCode(), false, jsonData, CommonUtils.getViewCenter(view));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll offset that restorePosition applies after the next controller result.
        savePosition(videoList);
    }
}
