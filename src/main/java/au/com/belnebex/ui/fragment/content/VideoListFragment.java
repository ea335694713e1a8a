/*
 * Shows a paged list of featured videos, keeps one row highlighted as the active video, and passes
 * plays on to a host-supplied click listener. On first load the data comes either from videos
 * already held in the shared VideoResponseHolder or from a FeaturedVideoListController fetch
 * seeded with the media JSON argument. The first controller result binds the adapter, adds the
 * pagination footer, restores the scroll position and selects the active video. Later results are
 * ignored here, and a return from the player triggers loadUpdate. Clicks and playNextVideo share
 * selectedIndex and clickedView. A premium item opens the sign-in screen when the user is logged
 * out instead of being played.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.FeaturedVideoListController;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.adapter.MediaAdapter;
import au.com.belnebex.ui.listener.VideoCallback;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;
import au.com.belnebex.util.VideoResponseHolder;

import com.cricketnetwork.R;

public class VideoListFragment extends ContentFragment
        implements ControllerResultListener, PagingController.PagingListener, VideoClickListener {

    /**
     * Set by a click or by playNextVideo, and consumed once in onResume to trigger loadUpdate.
     */
    private boolean returningFromPlayer;
    private String mediaJson;
    private String matchId;
    private String seriesId;
    private FeaturedVideoListController controller;
    private MediaAdapter adapter;
    /**
     * Position in the adapter of the highlighted video; it is -1 until selectActiveVideo or a
     * click sets it.
     */
    private int selectedIndex = -1;
    private View footerProgressView;
    private boolean footerShown;
    private ListView listView;
    private VideoClickListener videoClickListener;
    /**
     * The last tapped row view. playNextVideo hands it on with the next video and passes null if
     * nothing has been tapped yet.
     */
    private View clickedView;
    private boolean leftPanelActive = true;
    private boolean refreshLeftPanel;

    /**
     * True from view creation until the first controller result. Only that first result binds the
     * adapter and footer.
     */
    private boolean awaitingFirstResult;
    private VideoCallback defaultVideoListener;
    private View rootView;

    /**
     * Empty strings mean the controller gets non-null ids even when no arguments are supplied.
     */
    public VideoListFragment() {
        matchId = "";
        seriesId = "";
    }

    @Override
    protected void setupTitle() {
        //no-op
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        readArguments();

        setReceiverRegistered(true);

        rootView = inflater.inflate(R.layout.fragment_tablet_media_list, null);

        listView = rootView.findViewById(R.id.list_data);

        footerProgressView = inflater.inflate(R.layout.view_pagination_progress, null);
        footerProgressView.setVisibility(View.INVISIBLE);
        footerShown = false;
        awaitingFirstResult = true;

        // On first creation the controller and adapter are still null, so this does nothing. It
        // only acts when the view is rebuilt after a controller already exists.
        selectActiveVideo();

        return rootView;
    }

    private void readArguments() {
        // Reset first so the panel counts as active only when the ActiveLeftPanel argument equals
        // MediaDetailFragment.VIDEO_TYPE. If there are no arguments, refreshLeftPanel keeps its
        // default of false; if there are arguments without that key, it becomes true.
        leftPanelActive = false;
        Bundle arg = getArguments();
        if (arg != null) {
            mediaJson = arg.getString("MediaJsonModel");
            matchId = arg.getString("matchId", "");
            seriesId = arg.getString("seriesId", "");
            refreshLeftPanel = arg.getBoolean("RefreshLeftPanel", true);
            if (arg.getInt("ActiveLeftPanel", -1) == MediaDetailFragment.VIDEO_TYPE) {
                leftPanelActive = true;
            }
        }
    }

    @Override
    public void onContextReady(Context context) {

        // The spinner is shown only while the first result is still awaited.
        setLoading(awaitingFirstResult);

        if (controller == null) {
            // A fetch is needed when the holder has no response, no video list, or an empty list.
            boolean needsFetch = VideoResponseHolder.getInstance().getVideoResponse() == null || VideoResponseHolder.getInstance().getVideoResponse().videos == null || VideoResponseHolder.getInstance().getVideoResponse().videos.size() <= 0;

            if (needsFetch) {
                controller = new FeaturedVideoListController(context, this, this, this, this, mediaJson, seriesId, matchId);
                controller.setCategory(null);
                attachController(controller);
            } else {
                // Holder videos are stored directly with no media JSON, and the result is
                // delivered synchronously by calling onControllerResult here instead of waiting
                // for the controller.
                controller = new FeaturedVideoListController(context, this, this, this, this, null, seriesId, matchId);
                controller.setCategory(null);
                controller.storeVideos(VideoResponseHolder.getInstance().getVideoResponse());
                onControllerResult();
            }
        } else {
            // With a controller already in place, such as after the view is recreated, it only
            // asks for an update.
            controller.loadUpdate();
        }
    }

    @Override
    public void onControllerResult() {
        if (awaitingFirstResult) {
            awaitingFirstResult = false;

            // The footer is attached before the adapter is set. Older ListView implementations
            // reject footers added after setAdapter.
            setFooterVisible(true);

            adapter = (MediaAdapter) controller.getAdapter();
            listView.setAdapter(adapter);
            restorePosition(listView);
            setLoading(false);
            selectActiveVideo();
            // The progress footer is shown only when there are more than 8 rows. For example, 9
            // rows show it and 8 rows leave it invisible.
            if (adapter.getCount() > 8) {
                footerProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the active video by parsing mediaJson and looking it up in the controller. If the
     * lookup gives -1 or an out-of-range index, it falls back to 0. Only on that fallback, and
     * only when refreshLeftPanel is set, the default listener receives the first holder video, or
     * else controller item 0. If parsing yields null, the previous selectedIndex is checked
     * instead. The row is highlighted only when refreshLeftPanel or leftPanelActive is set, but
     * the list scrolls to it in either case.
     */
    private void selectActiveVideo() {
        if (controller != null && adapter != null) {

            if (adapter.getCount() > 0) {
                Video video = VideoItem.parseVideo(mediaJson);
                if (video != null) {
                    selectedIndex = controller.indexOfVideo(new VideoItem(video));
                }
                if (selectedIndex < 0 || selectedIndex >= adapter.getCount()) {
                    selectedIndex = 0;
                    if (defaultVideoListener != null && refreshLeftPanel) {
                        if (VideoResponseHolder.getInstance().hasVideos() && VideoResponseHolder.getInstance().getVideoResponse().videos != null &&
                                VideoResponseHolder.getInstance().getVideoResponse().videos.size() > 0) {
                            Video v = VideoResponseHolder.getInstance().getVideoResponse().videos.get(0);
                            defaultVideoListener.onVideoSelected(new VideoItem(v));
                        } else {
                            defaultVideoListener.onVideoSelected(controller.getMediaItem(0));
                        }
                    }
                }

                if (refreshLeftPanel || leftPanelActive)
                    adapter.setSelectedPosition(selectedIndex);
                else adapter.setSelectedPosition(-1);
                listView.setSelection(selectedIndex);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);
    }

    @Override
    public void onVideoClick(VideoItem video, View view) {
        CricketApp.getMediaManager().resetFloatingVideo();
        clickedView = view;
        returningFromPlayer = true;
        VideoPlayerActivity.setCurrentVideoId(getActivity(), video.getVideoId());

        // Premium items always return here. They are never forwarded or highlighted, and a
        // logged-out user is sent to sign in first.
        if (video.isPremiumContent()) {
            if (!CricketApp.getAppState().isLoggedIn()) {
                SocialConnectActivity.launch(getActivity(), SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            }
            return;
        }

        if (videoClickListener != null) {
            videoClickListener.onVideoClick(video, view);
        }

        // indexOfVideo can return -1 for an unknown video, so the highlight is only moved for an
        // index inside the adapter.
        selectedIndex = controller.indexOfVideo(video);
        if (selectedIndex > -1 && selectedIndex < adapter.getCount()) {
            adapter.setSelectedPosition(selectedIndex);
        }
    }

    @Override
    public void noMorePages() {
        // Removes the footer first, then notifies so the list redraws without the pagination row.
        setFooterVisible(false);
        controller.getAdapter().notifyDataSetChanged();
    }

    /**
     * footerShown tracks whether footerProgressView is attached, so it is added or removed at most once
     * per change.
     */
    private void setFooterVisible(boolean visible) {
        if (visible && !footerShown) {
            listView.addFooterView(footerProgressView, null, false);
        } else if (!visible && footerShown) {
            listView.removeFooterView(footerProgressView);
        }
        footerShown = visible;
    }

    @Override
    public void onResume() {
        // Triggers loadUpdate at most once per click or playNextVideo, before the superclass
        // resumes.
        if (returningFromPlayer) {
            returningFromPlayer = false;
            if (controller != null) {
                controller.loadUpdate();
            }
        }

        super.onResume();
    }

    public void setVideoClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }

    public void setDefaultVideoListener(VideoCallback videoCallback) {
        this.defaultVideoListener = videoCallback;
    }

    /**
     * Advances the highlight and wraps to the start. With 5 rows, index 2 becomes 3, and index 4
     * or anything 5 or above becomes 0. It needs a bound adapter, so it must only be called after
     * the first controller result.
     */
    public void playNextVideo() {
        returningFromPlayer = true;
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = 0;
        } else if (selectedIndex == adapter.getCount() - 1) {
            selectedIndex = 0;
        } else selectedIndex++;
        adapter.setSelectedPosition(selectedIndex);
        VideoPlayerActivity.setCurrentVideoId(getActivity(), controller.getMediaItem(selectedIndex).getVideoId());
        // The same premium rule as onVideoClick applies, except the highlight has already moved to
        // the item.
        if (controller.getMediaItem(selectedIndex).isPremiumContent()) {
            if (!CricketApp.getAppState().isLoggedIn()) {
                SocialConnectActivity.launch(getActivity(), SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            }
            return;
        }
        if (videoClickListener != null) {
            videoClickListener.onVideoClick((VideoItem) controller.getMediaItem(selectedIndex), clickedView);
        }
    }
}
