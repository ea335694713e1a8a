/*
 * Plays one video with its title, share buttons and an embedded VideoCarouselFragment, switches
 * between a normal and a fullscreen layout, and keeps the playback position across pauses and
 * recreation. The current video (id, url, title, premium type and playlist JSON) is set by
 * applyVideo from the arguments, the saved state or a carousel pick, or directly during
 * auto-advance, and loadVideo passes it to the player. When playback completes, the next playable
 * entry after the current one in the parsed playlist is loaded, at most once every five seconds.
 * onCreateView must build the share helper before restoreState, and onResume reloads the current
 * video from startPosition.
 */
package au.com.belnebex.ui.fragment;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.social.SocialShareLauncher;
import au.com.belnebex.ui.listener.VideoStateListener;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.PanelJsonLoader;

import com.cricketnetwork.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailFragment extends ScreenFragment
        implements View.OnClickListener,
        VideoStateListener, VideoCarouselFragment.OnVideoSelectedListener {
    private VideoPlayerView videoPlayer;
    private String videoUrl;
    private String videoId;
    private String videoTitle;
    private TextView titleView;
    private ImageView fullscreenButton;
    private View carouselContainer;
    private boolean fullscreen;
    private VideoCarouselFragment carouselFragment;
    private int startPosition;
    private View titleBar;
    private TextView fullTitleView;
    private View detailLayout;
    private String playListJson;
    private OnVideoChangedListener changeListener;
    private int premiumType;
    private SocialShareLauncher shareHelper;
    private ImageButton shareButton;
    private ImageButton shareFullscreenButton;
    private View.OnClickListener shareClick;
    private long lastAutoAdvance;
    private boolean premiumAccess;
    private boolean optusAccess;
    /**
     * Holds the playlist entries after the current video that pass the access checks; auto-advance
     * takes them from the front.
     */
    private List<Video> playlist = new ArrayList<Video>();

    private Handler handler = new Handler();
    /**
     * One Runnable instance is kept so scheduleHide and setFullscreen can cancel a pending hide
     * with removeCallbacks.
     */
    private Runnable hideControls = () -> hideOverlays();

    private void hideOverlays() {
        setSystemUi(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built before restoreState because applyVideo writes the message and url into it; on a
        // first creation the title and url fields are still null here.
        shareHelper = new SocialShareLauncher(getActivity(), videoTitle, videoUrl,
                "",VideoDetailFragment::noOp);
        View view = inflater.inflate(R.layout.fragment_videos_detail,null);
        initViews(view);
        // The arguments set the video first; saved state, when present, then overrides every field
        // that applyVideo sets.
        restoreState(getArguments());

        if (savedInstanceState != null) {
            startPosition =  savedInstanceState.getInt("key_start_position", 0);
            restoreState(savedInstanceState);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Runs after the state is restored, so playListJson is known; with no JSON the playlist
        // keeps whatever applyVideo built.
        refreshPlaylist();
        shareFullscreenButton = (ImageButton)view.findViewById(R.id.action_share_news_fullscreen);
        shareButton = (ImageButton)view.findViewById(R.id.action_share_news);

        shareClick = this::shareVideo;

        shareFullscreenButton.setOnClickListener(shareClick);
        shareButton.setOnClickListener(shareClick);
        // INVISIBLE rather than GONE keeps the buttons' space in the layout when there is no url
        // to share.
        this.shareFullscreenButton.setVisibility(TextUtils.isEmpty(videoUrl) ? View.INVISIBLE : View.VISIBLE);
        this.shareButton.setVisibility(TextUtils.isEmpty(videoUrl) ? View.INVISIBLE : View.VISIBLE);
        // The listener references this fragment's title bar, so it is removed again in
        // onDestroyView.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                flags -> updateTitleBarVisibility(flags));

        return view;
    }

    private void shareVideo(View v) {
        CommonUtils.shareText(getActivity(),videoUrl,videoTitle);
    }

    private static void noOp() {

    }

    private void updateTitleBarVisibility(int visibility) {
        // The fullscreen title bar is shown only while the status bar is visible.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            this.titleBar.setVisibility(View.VISIBLE);
        }
        else {
            this.titleBar.setVisibility(View.GONE);
        }
    }

    private void initViews(View v) {
        setupTitle();
        titleBar = v.findViewById(R.id.layout_title_fullscreen);
        titleView = (TextView)v.findViewById(R.id.txt_video_title);
        fullTitleView = (TextView)v.findViewById(R.id.txt_video_full_title);
        // A new carousel is created each time the view is built and receives the same arguments,
        // so it reads the same series, match, category and selected-video keys.
        carouselFragment = new VideoCarouselFragment();
        carouselFragment.setArguments(getArguments());
        carouselFragment.setOnVideoSelectedListener(this);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_carousel_container,carouselFragment).commit();
        videoPlayer = (VideoPlayerView) v.findViewById(R.id.view_video_play);
        // Changes to the player's system UI flags are used to bring the controls back while in
        // fullscreen.
        videoPlayer.setOnSystemUiVisibilityChangeListener(visibility -> handleSystemUiChange(visibility));
        videoPlayer.setOnVideoStateChangeListener(this);
        fullscreenButton = (ImageView)v.findViewById(R.id.ic_full_screen);
        fullscreenButton.setOnClickListener(this);
        carouselContainer = v.findViewById(R.id.video_carousel_container);
        detailLayout = v.findViewById(R.id.activity_videodetail_layout);
    }

    private void handleSystemUiChange(int visibility) {
        // When the status bar comes back during fullscreen, for example after a tap, the controls
        // are shown and hidden again 5000 ms later.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && fullscreen) {
            videoPlayer.showControls();
            scheduleHide(5000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts in the normal layout and reloads the current video from the position
        // saved by onPause or the saved state.
        setFullscreen(false);
        videoPlayer.setStartPosition(startPosition);
        loadVideo(videoId,videoTitle,premiumType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored on every pause, so onResume and onSaveInstanceState use the
        // latest value.
        saveProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_start_position", startPosition);
        outState.putString("videoId", videoId);
        outState.putString("videoTitle", videoTitle);
        outState.putString("videoUrl", videoUrl);
        outState.putInt("videoPremium", premiumType);
        // The playlist JSON is saved along with the video fields, so a recreated fragment can
        // rebuild the same playlist.
        outState.putString("key_play_list_data", playListJson);
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        videoPlayer.release();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The fullscreen button is the only view that registers this listener, so every click here
        // enters fullscreen.
        setFullscreen(true);
    }

    @Override
    public void onVideoSelected(VideoItem item) {
        // Picking the video that is already playing does nothing; videoId must be non-null here,
        // because equals is called on it.
        if (!videoId.equals(item.getVideoId())) {
            // The playlist JSON is passed unchanged, so the playlist is recomputed from the same
            // source relative to the newly picked video.
            applyVideo(item.getVideoId(), item.getTitle(),
                    item.getVideoUrl(),item.getExclusivityCode(),
                    playListJson);
            loadVideo(item.getVideoId(), item.getTitle(),item.getExclusivityCode());
        }
    }

    public interface OnVideoChangedListener {
        void onVideoChanged(String title);
    }

    public void setOnVideoChangedListener(OnVideoChangedListener listener) {
        changeListener = listener;
    }

    public void saveProgress() {
        videoPlayer.pause();
        // The position is read after pausing, so it matches the frame where playback stopped.
        startPosition = videoPlayer.getCurrentPosition();
        // Only positions over 1000 ms are stored in CricketApp.savedVideoPosition. onVideoStateChanged
        // seeks to the stored value on state 1, then resets it to 0.
        if (startPosition > 1000) {
            CricketApp.savedVideoPosition = startPosition;
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // For example, entering fullscreen hides the carousel, fullscreen button and inline title
        // and removes the 10 dp padding; leaving it reverses each step.
        int goneOrVisible = isFullscreen ? View.GONE : View.VISIBLE;
        int padding = isFullscreen ? 0 : CommonUtils.dpToPx(getActivity(),10.0F);
        carouselContainer.setVisibility(goneOrVisible);
        fullscreenButton.setVisibility(goneOrVisible);
        titleView.setVisibility(goneOrVisible);
        // The inline share button shows only outside fullscreen, while the fullscreen one depends
        // only on a url being present.
        shareButton.setVisibility(
                !TextUtils.isEmpty(videoUrl) && !isFullscreen ? View.VISIBLE : View.INVISIBLE);
        shareFullscreenButton.setVisibility(
                !TextUtils.isEmpty(videoUrl) ? View.VISIBLE : View.INVISIBLE);
        titleBar.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
        detailLayout.setPadding(padding,padding,padding,padding);
        setSystemUi(!isFullscreen);
        if (isFullscreen) {
            getToolbar().hide();
        }
        else {
            getToolbar().show();
            // Leaving fullscreen cancels any pending hide, so the system UI is not hidden again
            // after it has been restored.
            handler.removeCallbacks(hideControls);
        }
    }

    private void loadVideo(String videoId, String videoName, int premium) {
        this.videoId = videoId;
        titleView.setText(videoName);
        fullTitleView.setText(videoName);
        // The previous playback is released before the new id is loaded, so one video plays at a
        // time.
        videoPlayer.release();
        videoPlayer.loadVideo(this.videoId,false,true,premium);
    }

    private void restoreState(Bundle savedInstanceState) {
        // getInt returns 0 when the premium key is missing, so such a bundle loads the video with
        // premium type 0.
        applyVideo(savedInstanceState.getString("videoId"),
                savedInstanceState.getString("videoTitle"),
                savedInstanceState.getString("videoUrl"),
                savedInstanceState.getInt("videoPremium"),
                savedInstanceState.getString("key_play_list_data"));
    }

    private void applyVideo(String videoId, String videoTitle, String videoUrl, int premiumType,
                            String playListJson) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        this.premiumType = premiumType;
        this.playListJson = playListJson;
        // The playlist is rebuilt here only while a change listener is registered; without one it
        // keeps its previous contents.
        if (changeListener != null) {
            changeListener.onVideoChanged(videoTitle);
            rebuildPlaylist();
        }
        shareHelper.setMessage(this.videoTitle);
        shareHelper.setUrl(videoUrl);
        // The share title is cleared on every change; only the message and url carry the video
        // details.
        shareHelper.setTitle("");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setSystemUi(boolean visible) {
        // true clears all flags (0); false sets layout-fullscreen, hide-navigation and fullscreen
        // together.
        int newUiOptions =
                visible ? 0
                        : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The flags are applied to the player view, whose listener handleSystemUiChange reacts
        // when the user brings the bars back.
        videoPlayer.setSystemUiVisibility(newUiOptions);
    }

    private void scheduleHide(int delay) {
        // Removing first keeps one hide pending at a time, so each call moves the deadline instead
        // of adding another.
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, delay);
    }

    // Queues the playlist entries after the current video that the user may watch.
    private void rebuildPlaylist() {
        // Example: entries [A, B premium, C] with current A and no premium access give [C]; if the
        // current id is not found, the list stays empty.
        playlist.clear();
        if (TextUtils.isEmpty(playListJson)) {
            return;
        }
        PanelJsonLoader<VideoResponse> loader = new PanelJsonLoader<VideoResponse>(
                new TypeToken<VideoResponse>() {});
        VideoResponse response = loader.parseJson(playListJson);
        if (response == null || response.videos == null || response.videos.size() == 0) {
            return;
        }
        boolean startAdding = false;
        for (Video v: response.videos) {
            if (startAdding) {
                if (v.isOptusExclusiveContent) {
                    if (optusAccess) {
                        playlist.add(v);
                    }
                }
                else if (v.premiumContent) {
                    if (premiumAccess) {
                        playlist.add(v);
                    }
                }
                else {
                    playlist.add(v);
                }
            }
            // The match ignores case, and the current video is never added because adding begins
            // with the entry after it.
            if (!startAdding && v.videoId.equalsIgnoreCase(videoId)) {
                startAdding = true;
            }
        }
    }

    private void refreshPlaylist() {
        if (TextUtils.isEmpty(playListJson)) {
            return;
        }
        // Premium access is reset to false before each rebuild, so premium entries are left out of
        // the rebuilt list.
        premiumAccess = false;
        rebuildPlaylist();
    }

    @Override
    public void onVideoStateChanged(int state) {
        // A position saved by saveProgress is applied once the player reports ready and is then
        // cleared, so it is used a single time.
        if (state == videoPlayer.STATE_READY && CricketApp.savedVideoPosition != 0) {
            videoPlayer.setStartPosition(CricketApp.savedVideoPosition);
            CricketApp.savedVideoPosition = 0;
        }
        else if (state == videoPlayer.STATE_COMPLETED) {
            CricketApp.savedVideoPosition = 0;
            // With no next entry, fullscreen is left and the same video is loaded again instead of
            // advancing.
            if (playlist.size() == 0) {
                if (fullscreen) {
                    setFullscreen(false);
                }
                videoPlayer.loadVideo(videoId,false,false,premiumType);
            }
            else {
                // Completions less than 5000 ms after the last advance are ignored; for example,
                // events at 10 000 and 12 000 ms advance only once.
                if (System.currentTimeMillis()-lastAutoAdvance>5000) {
                    lastAutoAdvance = System.currentTimeMillis();
                    startPosition = 0;
                    Video v = playlist.remove(0);
                    videoId = v.videoId;
                    videoUrl = v.videoUrl;
                    videoTitle = v.title;
                    // Exclusive entries are checked first and get 106, other premium entries get
                    // 105, and the rest get 0, matching the order used in rebuildPlaylist.
                    premiumType = 0;
                    if (v.isOptusExclusiveContent) {
                        premiumType = 106;
                    }
                    else if (v.premiumContent) {
                        premiumType = 105;
                    }
                    // An advanced video always starts from position 0.
                    videoPlayer.setStartPosition(startPosition);
                    loadVideo(videoId,videoTitle,premiumType);
                    if (changeListener != null) {
                        changeListener.onVideoChanged(videoTitle);
                    }
                    if (carouselFragment != null && carouselFragment.isAdded()) {
                        // The carousel is synced by v.id, not videoId. selectVideo ignores
                        // negative positions.
                        carouselFragment.selectVideo(v.id);
                    }
                }
            }
        }
    }
}
