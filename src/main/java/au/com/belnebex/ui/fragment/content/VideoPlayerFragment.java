/*
 * Plays a single video inside the content area. Title, summary, time, thumbnail and ids come from
 * the arguments, and a mask with the thumbnail covers the player until playback is requested. A
 * mask tap or autoplay calls startPlayback, which calls playVideo to load the id into
 * VideoPlayerView. Player state callbacks switch the black overlay and use the app-wide
 * CricketApp.savedVideoPosition, which savePosition writes on pause and READY or PROGRESS apply
 * once as the start position. Full screen hides the text, changes the system UI flags and sets the
 * host activity's mode, and a back press pauses playback and rewinds it to 0.
 */
package au.com.belnebex.ui.fragment.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ActionCallback;
import au.com.belnebex.ui.listener.VideoStateListener;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class VideoPlayerFragment extends ContentFragment implements VideoStateListener, VideoPlayerView.ControlsVisibilityListener {

    /**
     * Keys shared by the arguments and the saved state; they are public and not final.
     */
    public static String KEY_MEDIA_TIME = "media_time";
    public static String KEY_MEDIA_SUMMARY = "media_summary";
    public static String KEY_MEDIA_THUMBNAIL = "media_thumbnail";
    public static String KEY_AUTO_LOAD = "is_auto_load";

    private ViewBuilder viewHelper;
    private VideoPlayerView videoPlayer;
    private ImageView fullScreenIcon;

    private boolean playing;
    private boolean fullScreen;
    /**
     * Read from the "isInitial" argument; when true, autoplay is suppressed.
     */
    private boolean initialLoad;
    /**
     * True once playback has been requested. It hides the mask, makes onResume load the video
     * again, and is saved across recreation.
     */
    private boolean autoLoad;
    private boolean autoPlay;
    private int expandIcon = R.drawable.ic_white_expand;
    private int shrinkIcon = R.drawable.ic_white_shrink;
    private ControlsVisibilityListener controlsListener;
    private FullScreenListener fullScreenListener;

    private String videoId;
    private String videoUrl;
    private String videoTitle;
    private int videoPremium;

    private String mediaTime;
    private String mediaSummary;
    private String thumbnailUrl;
    private int startPosition;
    private Handler handler = new Handler();

    /**
     * Posted by scheduleHideControls; it hides the system bars again on Jelly Bean and later.
     */
    private Runnable hideControlsRunnable = () -> hideSystemUi();

    private void hideSystemUi() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setSystemUiVisibility(false);
        }
    }

    /**
     * 0 before playback, 1 after playVideo, and 2 after a back press; a mask tap in state 2
     * rebinds the player and resets this to 0 before playing.
     */
    private int playbackState = 0;

    private ActionCallback backPressListener = new ActionCallback() {

        @Override
        public void onAction() {

            // Back press acts only after playback has started. It pauses, rewinds to 0 and clears
            // the shared position held in CricketApp.savedVideoPosition.
            if (playbackState > 0) {
                playbackState = 2;

                CricketApp.savedVideoPosition = 0;
                videoPlayer.pause();
                videoPlayer.setStartPosition(0);
                viewHelper.child(R.id.video_action_mask).gone(false);
            }
        }
    };


    @Override
    protected void setupTitle() {

    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_fragment_left, null);

        viewHelper = new ViewBuilder(view);

        Bundle arguments = getArguments();

        // autoPlay and initialLoad come only from the arguments and are not saved across
        // recreation.
        if (arguments != null) {
            autoPlay = arguments.getBoolean("IsAutoPlay");
            initialLoad = arguments.getBoolean("isInitial");
        }

        bindViews();
        if (savedInstanceState != null) {
            // A recreated player resumes from the saved position, and plays on if it had loaded.
            startPosition = savedInstanceState.getInt("key_start_position");
            autoLoad = savedInstanceState.getBoolean(KEY_AUTO_LOAD);
            viewHelper.child(R.id.video_action_mask).gone(autoLoad);
        }
        return view;
    }

    private void bindViews() {

        playing = false;

        fullScreen = false;

        loadArguments();

        viewHelper.child(R.id.txt_media_title).text(videoTitle);

        viewHelper.child(R.id.txt_media_summary).text(mediaSummary);

        // The time label is derived from mediaTime, and its view is hidden when the label is
        // empty.
        String titleText = CommonUtils.getRelativeTimeLabel(mediaTime);

        if (!TextUtils.isEmpty(titleText)) {
            viewHelper.child(R.id.txt_media_time).gone(false);
            viewHelper.child(R.id.txt_media_time).text(titleText);
        } else {
            viewHelper.child(R.id.txt_media_time).gone(true);
        }

        fullScreenIcon = viewHelper.child(R.id.ic_full_screen).findView(ImageView.class);

        fullScreenIcon.setImageResource(fullScreen ? expandIcon : shrinkIcon);

        fullScreenIcon.setOnClickListener(view -> onFullScreenClicked(view));

        setupPlayer();

        // The mask stays visible until playback has been requested.
        viewHelper.child(R.id.video_action_mask).gone(autoLoad);

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            viewHelper.child(R.id.mask_thumbnail).findView(FadeInNetworkImageView.class).setImageUrl(thumbnailUrl, CricketApp.getImageLoader());
        } else {
            viewHelper.child(R.id.mask_thumbnail).backgroundColor(Color.BLACK);
        }

        viewHelper.child(R.id.video_action_mask).onClick(view -> onMaskClicked(view));

        // auto play unless this is the initial load
        if (autoPlay && !initialLoad) {
            // Setting autoLoad here also hides the mask, and the value is kept in the saved state.
            autoLoad = true;
            viewHelper.child(R.id.video_action_mask).gone(autoLoad);
            startPlayback();
        }

    }

    private void onFullScreenClicked(View v) {
        // Flips the mode, then sets the host activity's content mode to match.
        setFullScreen(!fullScreen);
        ((BaseActivity) getActivity()).setContentMode(fullScreen ? BaseActivity.CONTENT_MODE_FULL_SCREEN : 80);
    }

    private void onMaskClicked(View v) {

        // State 2 means a back press stopped playback, so the player view is bound again before
        // loading.
        if (playbackState == 2) {
            playbackState = 0;
            setupPlayer();
        }
        autoLoad = true;
        viewHelper.child(R.id.video_action_mask).gone(autoLoad);
        startPlayback();
    }


    private void setupPlayer() {
        // Every call clears the shared position, so a rebind does not resume from a position saved
        // earlier.
        CricketApp.savedVideoPosition = 0;
        if (videoPlayer != null) {
            // The previous player's black overlay is turned off before the view is looked up and
            // wired again.
            videoPlayer.setBlackOverlayVisible(false);
        }
        videoPlayer = viewHelper.child(R.id.view_video_play).findView(VideoPlayerView.class);
        videoPlayer.setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChanged(visibility));
        videoPlayer.setControlsListener(this);
        videoPlayer.setOnVideoStateChangeListener(this);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            videoPlayer.setThumbnail(thumbnailUrl);
        }
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // status bar is visible
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && fullScreen) {
            videoPlayer.showControls();
            scheduleHideControls(5000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume leaves full screen; if playback had been requested, the video loads again
        // from startPosition.
        setFullScreen(false);
        if (autoLoad) {
            startPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here also stores the position that onSaveInstanceState writes out.
        savePosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position and autoLoad are read back from this state; the text fields are taken
        // from the arguments again.
        outState.putInt("key_start_position", startPosition);
        outState.putString("videoId", videoId);
        outState.putString("videoTitle", videoTitle);
        outState.putString("videoUrl", videoUrl);
        outState.putInt("videoPremium", videoPremium);
        outState.putString(KEY_MEDIA_TIME, mediaTime);
        outState.putString(KEY_MEDIA_SUMMARY, mediaSummary);
        outState.putString(KEY_MEDIA_THUMBNAIL, thumbnailUrl);
        outState.putBoolean(KEY_AUTO_LOAD, autoLoad);
    }

    @Override
    public void onDestroyView() {
        // The player is released before the view hierarchy is torn down.
        videoPlayer.release();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        // The back press handler is registered with the host, which must be MainActivity, and
        // onDetach clears it again.
        super.onAttach(context);
        ((MainActivity) getActivity()).setBackPressListener(backPressListener);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setBackPressListener(null);
        super.onDetach();
    }

    private void loadArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            videoId = bundle.getString("videoId");
            videoUrl = bundle.getString("videoUrl");
            videoTitle = bundle.getString("videoTitle");
            videoPremium = bundle.getInt("videoPremium");
            mediaTime = bundle.getString(KEY_MEDIA_TIME);
            mediaSummary = bundle.getString(KEY_MEDIA_SUMMARY);
            thumbnailUrl = bundle.getString(KEY_MEDIA_THUMBNAIL);
            // This value is replaced by the saved state when the fragment is recreated.
            autoLoad = bundle.getBoolean(KEY_AUTO_LOAD);
        }
    }


    /**
     * Pausing comes first so that the position read is stable. Positions of 1000 ms or less are
     * not shared; for example, 800 leaves savedVideoPosition unchanged while 42000 is stored.
     * startPosition always keeps the value.
     */
    private void savePosition() {

        videoPlayer.pause();

        startPosition = videoPlayer.getCurrentPosition();

        if (startPosition > 1000) {
            CricketApp.savedVideoPosition = startPosition;
        }

    }


    private void setFullScreen(boolean enabled) {

        fullScreen = enabled;
        // The text below the player is hidden in full screen.
        viewHelper.child(R.id.text_container).gone(fullScreen);
        // Hiding the system bars goes with enabling full screen, and showing them goes with
        // leaving it.
        setSystemUiVisibility(!enabled);

        if (fullScreen) {
            ((BaseActivity) getActivity()).setFullScreenMode(true);
        } else {
            ((BaseActivity) getActivity()).setFullScreenMode(false);
            // A pending hide is cancelled when leaving full screen, so the bars are not hidden
            // afterwards.
            handler.removeCallbacks(hideControlsRunnable);
        }


        if (controlsListener != null) {
            controlsListener.onVisibilityChanged(fullScreen);
        }
        fullScreenIcon.setImageResource(fullScreen ? shrinkIcon : expandIcon);
    }

    private void playVideo(String id, String title, int premium) {

        // The app's floating video is reset before this player loads.
        CricketApp.getMediaManager().resetFloatingVideo();
        viewHelper.child(R.id.video_error_container).gone(true);
        // The start position is set before the player is released and asked to load the id.
        videoPlayer.setStartPosition(startPosition);
        videoId = id;
        videoPlayer.release();
        videoPlayer.loadVideo(videoId, false, true, premium);
        playbackState = 1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setSystemUiVisibility(boolean visible) {

        // Visible clears all flags; hidden sets layout-fullscreen, hide-navigation and fullscreen
        // together.
        int visibility = visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        videoPlayer.setSystemUiVisibility(visibility);
    }

    private void scheduleHideControls(int delay) {
        // Removing the callback first keeps only one hide pending, so the latest call sets the
        // delay.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delay);

    }

    public void setControlsListener(ControlsVisibilityListener listener) {

        controlsListener = listener;
    }

    public void setFullScreenListener(FullScreenListener listener) {

        fullScreenListener = listener;
    }

    public interface ControlsVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    @Override
    public void onVideoStateChanged(int state) {
        // State 3 clears the shared position, leaves full screen and notifies fullScreenListener
        // with false.
        if (state == videoPlayer.STATE_COMPLETED) {
            CricketApp.savedVideoPosition = 0;
            setFullScreen(false);
            playing = false;
            videoPlayer.setBlackOverlayVisible(false);
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenChanged(false);
            }
        } else if (state == videoPlayer.STATE_READY) {
            playing = true;
            if (CricketApp.savedVideoPosition != 0) {
                videoPlayer.setStartPosition(CricketApp.savedVideoPosition);
            }
            CricketApp.savedVideoPosition = 0;
        } else if (state == videoPlayer.STATE_PROGRESS) {
            if (CricketApp.savedVideoPosition != 0) {
                videoPlayer.setStartPosition(CricketApp.savedVideoPosition);
            }
            CricketApp.savedVideoPosition = 0;
            if (playing) {
                playing = false;
                videoPlayer.setBlackOverlayVisible(false);
            }
        } else if (state == videoPlayer.STATE_LOADING) {
            // While loading, the black overlay covers the player.
            playing = false;
            videoPlayer.setBlackOverlayVisible(true);
        } else if (state == -1) {
            // State -1 clears the playing flag and removes the overlay.
            playing = false;
            videoPlayer.setBlackOverlayVisible(false);
        }
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // Outside full screen the icon is always shown. In full screen it follows the controls,
        // and a back handler is installed that leaves full screen.
        if (!fullScreen) {
            fullScreenIcon.setVisibility(View.VISIBLE);
        } else {
            fullScreenIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((BaseActivity) getActivity()).setOnBackPressedHandler(() -> resetFullScreenOnBack());
        }
    }

    private boolean resetFullScreenOnBack() {

        // Leaves full screen through setFullScreen, then resets the host activity's content mode.
        fullScreen = false;
        setFullScreen(fullScreen);

        ((BaseActivity) getActivity()).setContentMode(fullScreen ? BaseActivity.CONTENT_MODE_FULL_SCREEN : 80);
        return false;
    }

    private boolean playRequested;

    private void startPlayback() {

        playRequested = true;
        playVideo(videoId, videoTitle, videoPremium);
    }
}
