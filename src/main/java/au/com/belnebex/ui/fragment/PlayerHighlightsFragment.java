/*
 * Shows a paged list of video highlights for one player, filtered by the series and match ids
 * taken from the arguments. The first onContextReady builds and attaches a VideoFeedController
 * with this fragment as its listener, and later calls only ask it to reload. The first result sets
 * the controller's adapter on the list and restores the position saved in onPause, and loadPending
 * stops later results from doing that again. Tapping a video opens the phone player with the
 * feed's next-page data, and coming back from it triggers another reload.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoFeedController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.listener.VideoClickListener;

import com.cricketnetwork.R;

public class PlayerHighlightsFragment extends ContentFragment implements
        ControllerResultListener,
        PagingController.PagingListener,
        VideoClickListener {
    private View rootView;
    private ListView listView;
    /**
     * True from view creation until the first result or the no-player state; it drives the loading
     * indicator in onContextReady.
     */
    private boolean loadPending;
    private boolean returningFromVideo;
    private String seriesId;
    private String matchId;
    private String playerId;
    /**
     * When false, onContextReady does nothing, so there is no loading and no controller setup.
     */
    private boolean enabled = true;
    private VideoFeedController videoController;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(false);
        setSponsorVisible(false);
        rootView = inflater.inflate(R.layout.fg_player_highlights, null);
        listView = rootView.findViewById(R.id.list_data);
        loadPending = true;
        Bundle args = getArguments();
        if (args != null) {
            seriesId = args.getString(PlayerDetailFragment.SERIES_ID_KEY);
            matchId = args.getString(PlayerDetailFragment.MATCH_ID_KEY);
            // The player id is passed to the controller as its genre; without it the empty state
            // is shown instead of a feed.
            playerId = args.getString("player_id");
        }
        return rootView;
    }

    @Override
    public void onContextReady(Context context) {
        if (!enabled) return;
        // Shows the loader only while the first result is still outstanding, so later reloads run
        // without it.
        setLoading(loadPending);
        if(playerId !=null) {
            // Created once per fragment instance, and later context callbacks reuse it through
            // loadUpdate.
            if (videoController == null) {
                this.videoController = VideoFeedController.builder(context, this, this, this).withCallbacks(this)
                        .withSeries(this.seriesId)
                        .withMatch(this.matchId)
                        .withGenre(playerId)
                        .build();
                this.attachController(videoController);
            } else {
                videoController.loadUpdate();
            }
        }else{
            showNoPlayerState();
        }
    }


    @Override
    public void onControllerResult() {
        // Only the first result sets the adapter and restores the position; later results leave
        // the list's adapter as it is.
        if (loadPending) {
            loadPending = false;
            listView.setAdapter(videoController.getAdapter());
            restorePosition(listView);
            setLoading(false);
        }
    }


    private void showNoPlayerState() {
        // Cleared so the loader does not come back on the next onContextReady.
        loadPending = false;
        setLoading(false);
        showEmptyState(getString(R.string.empty_view_title), "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The saved position is restored only in onControllerResult, on the first result after
        // view creation.
        savePosition(listView);
    }


    @Override
    public void onVideoClick(VideoItem video, View v) {
        // force item refresh when returning to the list
        returningFromVideo = true;
        new VideoPlayerActivityPhone.Builder()
                .fromMediaItem(video)
                .setPlayListData(videoController.toNextPageJson())
                .setListItemFixed(true)
                .start(getContext());
        VideoPlayerActivity.setCurrentVideoId(getActivity(), video.getVideoId());
    }

    @Override
    public void noMorePages() {
        // Refreshes the list once the controller reports there are no further pages.
        videoController.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The flag is consumed here, so a resume with no video opened in between does not reload.
        if (returningFromVideo) {
            returningFromVideo = false;
            if (videoController != null) {
                videoController.loadUpdate();
            }
        }
        super.onResume();
    }
}
