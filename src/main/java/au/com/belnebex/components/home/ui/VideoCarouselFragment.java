/*
 * Shows a horizontal strip of video cards on the home screen and tells the home container, over
 * the event bus, whether the strip is empty. Videos come from two sources: the fragment's own
 * VideoFeedController, attached once the context is ready and a team is set, and the controller
 * carried by VideoDataEvent. Both sources end in refreshUi. It picks the source with
 * getActiveData, rebuilds the adapter and posts a ContainerVisibilityEvent keyed by this
 * fragment's id. The fragment is on the bus from createContentView until onDestroyView, so bus
 * events reach it only in that window.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.components.home.controller.VideoFeedController;
import au.com.belnebex.components.home.event.VideoDataEvent;
import au.com.belnebex.components.home.event.ContainerVisibilityEvent;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Home strip of top videos; like the top stories it chooses between its own feed controller and
 * the home controller posted on the event bus.
 */
public class VideoCarouselFragment extends ContentFragment implements View.OnClickListener,
        ControllerResultListener, VideoClickListener {

    /**
     * Created once in onContextReady, with this fragment passed for each callback argument. Its
     * data becomes cachedVideoData when onControllerResult fires.
     */
    private VideoFeedController videoFeed;
    private VideoCardAdapter adapter;

    private ViewBuilder finder;
    /**
     * The latest source posted on the bus. It stays null until the first VideoDataEvent and is
     * replaced by each later one.
     */
    private VideoSource videoData;
    /**
     * Data shown for a selected club off the BBL tab. It holds the bus data until the own feed
     * answers, and from then on always the feed, because onVideoDataUpdate only fills it while it
     * is null.
     */
    private VideoSource cachedVideoData;

    public static VideoCarouselFragment newInstance() {
        Bundle args = new Bundle();
        VideoCarouselFragment fragment = new VideoCarouselFragment();
        // An empty Bundle is still set, so the fragment has arguments even though none are read
        // here.
        fragment.setArguments(args);
        return fragment;
    }

    public VideoCarouselFragment() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registered each time the view is created and unregistered in onDestroyView, so
        // registrations stay paired with view lifetimes.
        CricketApp.getEventBus().register(this);
        // Inflated with no parent, so the layout root's layout parameters are not resolved against
        // a container here.
        View view = inflater.inflate(R.layout.fg_home_videos, null);
        finder = new ViewBuilder(view);

        // The see-all link takes the theme colour once, at view creation; a later theme change
        // does not recolour it in this code.
        finder.child(R.id.see_all_videos).textColor(CricketApp.getDataManager().getThemeColor()).onClick(this);

        adapter = new VideoCardAdapter(this);
        RecyclerView videoList = finder.child(R.id.videos_list).findView(RecyclerView.class);
        // Nested scrolling is off so the sideways list does not join the outer page's vertical
        // nested scroll.
        videoList.setNestedScrollingEnabled(false);
        videoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        videoList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onContextReady(Context context) {
        // The controller is made only once per fragment instance, so a repeated onContextReady
        // reuses the same feed.
        if (videoFeed == null) {
            videoFeed = new VideoFeedController(getContext(), this, this, this);
        }

        // With no team the feed is never attached and only bus data can fill the strip, which
        // matches getActiveData returning videoData in that case.
        if (CricketApp.getDataManager().getTeam() != null)
            attachController(videoFeed);
    }

    @Override
    public void onControllerResult() {
        // Our own feed replaces any cached data seeded from the bus.
        cachedVideoData = videoFeed;
        refreshUi();
    }

    @Subscribe
    public void onVideoDataUpdate(VideoDataEvent controllerRef) {
        // A null controller is stored as is; getActiveData may then return null and setVideos
        // leaves the strip empty, posting gone = true.
        videoData = controllerRef.controller;

        // Bus data stands in as the cached set until our own feed answers.
        if (cachedVideoData == null) {
            cachedVideoData = videoData;
        }
        refreshUi();
    }

    @Override
    public void onDestroyView() {
        CricketApp.getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Posts ContainerVisibilityEvent true, which hides the home container, when there is no video to show.
     */
    private void refreshUi() {
        // The adapter is refilled before the post, so the gone flag reflects the items just set.
        VideoSource source = getActiveData();
        adapter.setVideos(source);
        // getId() is the fragment's id, which for a fragment added into a container is that
        // container's view id; that is the index the event carries.
        CricketApp.getEventBus().post(new ContainerVisibilityEvent(getId(), adapter.getItemCount() == 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.see_all_videos) {
            AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/seeall-videos");
            ((MainActivity) getActivity()).selectTab(TabHandler.Tab.TAB_VIDEOS);
        }
    }

    @Override
    public void onVideoClick(VideoItem item, View componentClicked) {
        // The tag is the video's 1-based position, giving labels like "home/video/1".
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", "home/video/" + item.getTag());
        MediaDetailActivity.openVideoMedia(getContext(), item);
    }

    /**
     * Same rule as the top stories: bus data on the BBL tab or with no club, otherwise cached
     * data.
     */
    private VideoSource getActiveData() {
        // For example, with a team set and tab state BBL_SELECTED, videoData is used. With a team
        // on any other tab, cachedVideoData is used, which is still null if neither source has
        // answered yet.
        if (CricketApp.getDataManager().getTeam() != null) {
            if (TabHandler.getInstance().getTabState() == TabHandler.TabState.BBL_SELECTED) {
                return videoData;
            } else {
                return cachedVideoData;
            }
        } else {
            return videoData;
        }
    }

    /**
     * Every setVideos call replaces the whole item list from the given source and redraws all
     * cards.
     */
    private static class VideoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<VideoItem> items = new ArrayList<>();
        private final VideoClickListener listener;

        VideoCardAdapter(VideoClickListener listener) {
            this.listener = listener;
        }

        void setVideos(VideoSource videoSource) {
            items.clear();
            // A null source or a null video list leaves the adapter empty, which refreshUi then
            // reports as gone.
            if (videoSource != null && videoSource.getVideos() != null) {
                int position = 1;
                for (Video video : videoSource.getVideos()) {
                    VideoItem item = new VideoItem(video);
                    item.setTag("" + position);
                    items.add(item);
                    position++;
                }
            }
            // A full refresh, since any number of items may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps each new VideoCardView;
            // there is a single view type.
            return new RecyclerView.ViewHolder(new VideoCardView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((VideoCardView) holder.itemView).bind(items.get(position), listener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
