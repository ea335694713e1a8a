/*
 * Shows a horizontal carousel of videos for the series and match passed in the arguments, filled
 * by a VideoRequestController that this fragment creates and serves as listener for. On the first
 * controller result after each content view is built, the adapter is attached and the carousel
 * scrolls to the video whose id came in the arguments. A click marks the item as selected, then
 * either hands it to a registered OnVideoSelectedListener or starts the player activity itself. A
 * host can move the highlight later through selectVideo once the controller exists.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.VideoRequestController;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.VideoCategory;

import com.cricketnetwork.R;

import org.lucasr.twowayview.TwoWayView;

public class VideoCarouselFragment extends ContentFragment
        implements ControllerResultListener, VideoClickListener {
    private VideoRequestController carouselController;
    private String seriesId;
    private String matchId;
    private TwoWayView carouselView;
    private boolean needsInitialSelect;
    private VideoCategory category;
    private String selectedVideoId;
    private OnVideoSelectedListener selectionListener;

    public interface OnVideoSelectedListener {
        void onVideoSelected(VideoItem video);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            seriesId = this.getArguments().getString("seriesId");
            matchId = this.getArguments().getString("matchId");
            // The stored int is used as an ordinal, so it must be a valid index into
            // VideoCategory.values(); any other value throws.
            category = VideoCategory.values()[this.getArguments().getInt("video category")];
            selectedVideoId = this.getArguments().getString("videoSelectedId");
        }
        // Set here and again in createContentView, so the first result after either step attaches
        // the adapter and applies the selection.
        needsInitialSelect = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onContextReady(Context context) {
        // The controller is built once and kept across view rebuilds; only the category and the
        // attach call are repeated each time a context is ready.
        if (carouselController == null) {
            setLoading(true);
            carouselController = new VideoRequestController(context,this,
                    this,this,seriesId,matchId);
        }
        carouselController.setCategory(category);
        attachController(carouselController);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_matchdetail_video_carousel, null);
        this.carouselView = (TwoWayView) rootView.findViewById(R.id.horizontal_list);
        // A rebuilt view holds a new TwoWayView with no adapter, so the next result must attach it
        // again.
        needsInitialSelect = true;
        setSponsorVisible(false);
        return rootView;
    }

    @Override
    protected void setupTitle() {

    }

    @Override
    public void onControllerResult() {
        // The adapter is set, and the carousel scrolled to the preselected video, on the first
        // result after each content view is created.
        if (needsInitialSelect) {
            carouselView.setAdapter(carouselController.getAdapter());
            needsInitialSelect = false;
            // The position comes from selectedVideoId, so it reflects a selection made by a click
            // or by selectVideo before the view was rebuilt.
            int selIndex = carouselController.findPosition(selectedVideoId);
            carouselController.setSelectedIndex(selIndex);
            carouselView.setSelection(selIndex);
        }
        setLoading(false);
    }

    @Override
    public void onVideoClick(VideoItem item, View v) {
        // The id and the highlighted index are updated before dispatch, so the highlight moves
        // even when a host handles the click.
        selectedVideoId = item.getId();
        carouselController.setSelectedIndex(
                carouselController.findPosition(selectedVideoId));
        // A host listener takes over playback; VideoDetailFragment registers itself here, so
        // clicks inside it change the embedded player instead of opening a new activity.
        if (selectionListener != null) {
            selectionListener.onVideoSelected(item);
        }
        else {
            VideoPlayerActivity.setCurrentVideoId(getActivity(),item.getVideoId());
            VideoPlayerActivity.start(getActivity(),item.getVideoId(),
                    item.getTitle(),false,item.getVideoUrl(),item.getExclusivityCode(),
                    CommonUtils.getViewCenter(v));
        }
    }

    public void selectVideo(String id) {
        // Calls made before onContextReady has built the controller are dropped.
        if (carouselController == null) {
            return;
        }
        int index = carouselController.findPosition(id);
        // Negative positions are ignored.
        if (index < 0) {
            return;
        }
        // The stored id changes only when the video is found, so an unknown id leaves the current
        // selection as it was.
        this.selectedVideoId = id;
        carouselController.setSelectedIndex(index);
        carouselView.setSelection(index);
    }

    public void setOnVideoSelectedListener(OnVideoSelectedListener listener) {
        this.selectionListener = listener;
    }

}
