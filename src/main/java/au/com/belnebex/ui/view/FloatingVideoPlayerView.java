/*
 * Floating video player built on VideoPlayerView that plays one video or a queue built from a
 * catalog JSON, and shapes its controls from the anchored, minimized or expanded state of the
 * media manager returned by CricketApp.getMediaManager(). Each public play method returns early
 * unless that manager is initialized. Otherwise it clears the queue, records the current video
 * with loadVideo, starts playback with loadVideoWithOptions, and installs a state listener. When a
 * video completes, advanceOnCompletion takes the next queued video and repeats the same load
 * steps. Taps, the back key and events delivered to onItemSelected change control visibility or
 * call the manager to minimize, expand or reset the floating video.
 */
package au.com.belnebex.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.social.SocialShareLauncher;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.SelectionListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.PanelJsonLoader;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloatingVideoPlayerView extends VideoPlayerView implements SelectionListener{
    /**
     * Hash of a constant string, so every instance passes the same key when loadVideo registers
     * this view with the media manager.
     */
    private final int listenerKey = "FloatingVideoPlayerView".hashCode();

    protected boolean inline = false;
    private  boolean shareEnabled;
    /**
     * Request code passed to startActivityForResult for the overlay permission screen, so the
     * activity's result callback receives this value.
     */
    private static final int REQUEST_CODE=100;

    /**
     * Counts taps while the controls are visible. The first tap only increments it and the second
     * schedules the hide. It is reset to 0 whenever the controls are hidden or shown by a tap.
     */
    private int hideAttemptCount = 0;

    private static final int HIDE_DELAY = 500;
    private boolean hideOverlayPending;
    /**
     * Set to 24dp in pixels in inflateLayout and applied as the bottom padding of the playback
     * controls only while minimized.
     */
    protected int controlsBottomPadding;

    private String currentVideoId;
    private boolean currentIsLive;
    /**
     * Videos that follow the current one in the catalog. advanceOnCompletion consumes it from the
     * head, and every play method clears it first.
     */
    private List<Video> playlist;
    private boolean allowPremium;
    private boolean allowOptusExclusive;
    private boolean isAutoPlay;
    /**
     * Time of the last advance in milliseconds. It starts at 0, so the first completion always
     * passes the 5000 ms check.
     */
    private long lastAdvanceTime;
    private String playlistJson;
    /**
     * Set by event 0 in onItemSelected so one tap in the expanded state is dropped. It is cleared
     * by that tap or one second after event 7.
     */
    private boolean skipNextState = false;
    private int videoType;
    /**
     * Starts empty, so shareEnabled stays false until loadVideo stores a non-empty URL.
     */
    private String videoUrl = "";
    private String videoTitle;
    private SocialShareLauncher socialShare;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ViewBuilder controls;
    public enum MEDIA_VIEW {
        MEDIA_VIEW_NONE,
        MEDIA_VIEW_ANCHORED,
        MEDIA_VIEW_MINIMIZED,
        MEDIA_VIEW_EXPANDED
    }

    public FloatingVideoPlayerView(Context context) {
        super(context);
        playlist = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity){
        // The package URI opens the overlay settings page for this app only. It is reached only
        // from inflateLayout when canDrawOverlays is false, which happens only on Android M or
        // later.
        activity.startActivityForResult(new Intent(
                Settings
                        .ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())),
                REQUEST_CODE);
    }

    public static boolean canDrawOverlays(Activity activity){
        // Before Android M the overlay permission is granted at install time, so no runtime check
        // is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return Settings
                    .canDrawOverlays(activity);
        }
        else{
            return true;
        }
    }


    @Override
    protected void inflateLayout() {
        // Computed once, before inflation, because setControlsVisibility reads it whenever the
        // player is minimized.
        controlsBottomPadding = CommonUtils.dpToPx(getContext(), 24.0F);
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.view_floating_video_player, this, true);
        // The context must be an Activity, or the cast throws ClassCastException. Without the
        // permission the manager's layout is not initialized, so the play methods return early
        // until it is.
        if (canDrawOverlays((Activity)getContext())) {
            if (!CricketApp.getMediaManager().isInitialized()) {
                CricketApp.getMediaManager().initLayout();
            }
        }
        else {
            requestOverlayPermission((Activity)getContext());
        }

    }

    /**
     * The share button runs shareVideo, which opens a share chooser; extra_close runs closePlayer,
     * which closes the player.
     */
    @Override
    public void onPostInflate() {

        socialShare = new SocialShareLauncher(getContext(), "", "", "", null);
        controls = new ViewBuilder(this);
        // A tap anywhere on the player goes to onPlaybackClick, which decides from the manager
        // state whether it toggles the controls.
        controls.onClick(this::onPlaybackClick);
        controls.child(R.id.action_screen_resize).onClick(FloatingVideoPlayerView::onResizeClick);
        controls.child(R.id.action_video_share).onClick(this::shareVideo);
        controls.child(R.id.extra_close).onClick(FloatingVideoPlayerView::closePlayer);
        // Needs the Activity context because both the login manager and the ShareDialog launch
        // from it.
        setupFacebook((Activity)getContext());
        controls.child(R.id.play_in_popout).gone(false);
        controls.child(R.id.play_in_popout).onClick(FloatingVideoPlayerView::toggleExpanded);
    }

    /**
     * In the expanded state one tap is dropped when skipNextState is armed. Anchored, minimized
     * and inline taps always reach onControlsTap; other states ignore the tap.
     */
    private void onPlaybackClick(final View v) {
        if (CricketApp.getMediaManager().isExpanded()) {
            if (!skipNextState) {
                onControlsTap();
            }
            else {
                // Only the single armed tap is dropped; clearing the flag here lets the next tap
                // reach onControlsTap.
                skipNextState=false;
            }
        }
        else if (CricketApp.getMediaManager().isAnchored() ||
                CricketApp.getMediaManager().isMinimized() ||
                inline)  {
        onControlsTap();
    }
    };


    /**
     * Any state other than minimized, including anchored and expanded, is minimized; only a
     * minimized player is expanded.
     */
    private static void onResizeClick(final View v) {
        if( !CricketApp.getMediaManager().isMinimized()) {
            CricketApp.getMediaManager().minimize();
        }
        else{
            CricketApp.getMediaManager().expand();
        }

    }

    private void shareVideo(final View v) {
        CommonUtils.shareTextViaChooser(v.getContext(), videoUrl, videoTitle, true);
        // Disables the manager's autoplay after sharing, the same way every loadVideo call does.
        CricketApp.getMediaManager().setAutoPlayAllowed(false);
    }

    private static void closePlayer(final View v) {
        CricketApp.getMediaManager().resetFloatingVideo();
    }

    private static void toggleExpanded(final View v) {
        // An expanded player is minimized, and every other state is expanded.
        if ( CricketApp.getMediaManager().isExpanded()) {
            CricketApp.getMediaManager().minimize();
        }
        else {
            CricketApp.getMediaManager().expand();
        }
    }


    private void onControlsTap() {

        // Example: the controls are shown with the count at 0. The first tap raises it to 1
        // without hiding, and the second tap schedules a hide after 500 ms.
        if (controls.child(R.id.layout_playback_controls).getView().getVisibility() == View.VISIBLE) {
            if (hideAttemptCount > 0) {
                scheduleHideControls(HIDE_DELAY);
            }
            ++hideAttemptCount;
        }
        else {
            // With the controls hidden, a tap shows them only while paused. During playback the
            // tap does nothing here.
            if (!videoView.isPlaying()) {
                // If controls are hidden, make them visible
                setControlsVisibility(true);
                hideAttemptCount = 0;
            }
        }
    }

    private void setupFacebook(Activity activity) {
        // One callback manager receives the results of both the login flow and the share dialog
        // registered below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        // After a successful login without publish_actions, a second login asks
                        // for that permission. Cancel and error results are ignored.
                        if(!hasPublishPermission()) {
                            LoginManager.getInstance().logInWithPublishPermissions(
                                    activity,
                                    Arrays.asList("publish_actions"));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(final FacebookException error) {

                    }
                });

        shareDialog = new ShareDialog(activity);
        // Share results are only logged; success, cancel and error do not change player state.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(final Sharer.Result result) {
                OmLogger.debug("Facebook", result.toString());
            }

            @Override
            public void onCancel() {
                OmLogger.debug("Facebook", "on Canceled");
            }

            @Override
            public void onError(final FacebookException e) {
                OmLogger.debug("Facebook", e.toString());
            }
        });
    }

    private boolean hasPublishPermission() {
        AccessToken token = AccessToken.getCurrentAccessToken();

        // With no current access token the permission counts as missing.
        return token != null && token.getPermissions().contains("publish_actions");
    }

    public static boolean isPlaybackAllowed(int accessType, int videoType) {
        return false;
    }

    public void playVideo(final String videoId, final String title, final boolean isLive,
            final String url, final int videoType) {
        if (!CricketApp.getMediaManager().isInitialized()) {
            return;
        }

        // A single video plays with an empty queue, so its completion resets the floating video
        // instead of advancing.
        playlist.clear();

        loadVideo(videoId, title, isLive, url, videoType, false);
        // loadVideo was just called with autoplay false, so this load always starts with
        // isAutoPlay false.
        loadVideoWithOptions(currentVideoId, currentIsLive, true, this.videoType, isAutoPlay);

        this.listenForCompletion();
    }

    public void playVideoWithAutoPlay(final String videoId, final String title,
            final boolean isLive, final String url, final int videoType, final boolean isAutoPlay) {
        if (!CricketApp.getMediaManager().isInitialized()) {
            return;
        }

        playlist.clear();

        loadVideo(videoId, title, isLive, url, videoType, isAutoPlay);
        // this.isAutoPlay now equals the isAutoPlay argument, copied there by loadVideo.
        loadVideoWithOptions(currentVideoId, currentIsLive, true, this.videoType, this.isAutoPlay);

        this.listenForCompletion();
    }

    public void playMediaAutoPlay(VideoItem videoItem,
                        final String catalogJson) {
        // Always requests immediate playback. The isAutoPlay field is left as it was.
        this.playMedia(videoItem, catalogJson, true);
    }


    public void playMedia(VideoItem videoItem,
                        final String catalogJson, final boolean startPlay) {

        if (!CricketApp.getMediaManager().isInitialized()) {
            return;
        }

        playlist.clear();

        // Stored before loadVideo so queueFromCatalog, which reads the field, can build the queue.
        playlistJson = catalogJson;

        // Catalog items always load as not live, with the item's exclusivity code as the video
        // type. The autoplay flag passed is the field's value left from the previous load.
        loadVideo(videoItem.getVideoId(), videoItem.getTitle(), false, videoItem.getVideoUrl(),
                videoItem.getExclusivityCode(), isAutoPlay);

        // Runs after loadVideo because it finds the current video by currentVideoId and overwrites
        // its type, URL and title from the catalog entry.
        if (catalogJson != null) {
            queueFromCatalog();
        }

        // With startPlay false, the current video and queue are set up but playback is not
        // started. The completion listener is still installed.
        if (startPlay) {
            loadVideoWithOptions(currentVideoId, currentIsLive, true, this.videoType, isAutoPlay);
        }
        this.listenForCompletion();
    }

    private void listenForCompletion() {
        // Each state change from the player goes to advanceOnCompletion, which acts only on
        // completion.
        setOnVideoStateChangeListener(state -> {
            advanceOnCompletion(state);

        });
    }

    private void advanceOnCompletion(int state){
        // Inline players never advance or reset on completion.
        if (inline) {
            return;
        }

        // the current video has finished, advance to the next one in the playlist
        if (state == STATE_COMPLETED) {
            if (playlist.size() == 0) {
                // With nothing queued, a completed video resets the floating player.
                CricketApp.getMediaManager().resetFloatingVideo();
                return;
            } else {
                // Completions within 5000 ms of the last advance are ignored. Example: an advance
                // at t=10000 makes a completion at t=13000 do nothing, while one at t=16000
                // advances again.
                if (System.currentTimeMillis() - lastAdvanceTime > 5000) {
                    lastAdvanceTime = System.currentTimeMillis();

                    // Evaluated before the removal, and this branch runs only when the queue is
                    // non-empty, so it is true here. The check below therefore keeps isAutoPlay at
                    // its previous value.
                    boolean autoPlay = playlist.size() > 0;

                    // Removing the head means each completion plays the next video, and the queue
                    // shrinks until the empty case above resets the player.
                    Video video = playlist.remove(0);

                    currentVideoId = video.videoId;
                    videoUrl = video.videoUrl;
                    videoTitle = video.title;

                    // access codes: 106 Optus exclusive, 105 premium, 0 unrestricted
                    videoType = 0;
                    // The exclusive flag is tested first here, so a video flagged both exclusive
                    // and premium gets 106.
                    if (video.isOptusExclusiveContent) {
                        videoType = 106;
                    } else if (video.premiumContent) {
                        videoType = 105;
                    }

                    currentIsLive = false;
                    if (isAutoPlay && autoPlay) {
                        isAutoPlay = true;
                    } else {
                        isAutoPlay = false;
                    }

                    AnalyticsTracker.newInstance().trackEvent("nap/video", currentVideoId);

                    // Same two-step order as the play methods: loadVideo updates the fields and
                    // controls, then loadVideoWithOptions starts playback.
                    loadVideo(currentVideoId, videoTitle, currentIsLive, videoUrl, videoType, isAutoPlay);
                    loadVideoWithOptions(currentVideoId, currentIsLive, true, videoType, isAutoPlay);

                    // Notifies the media manager's listeners with event 4 and the new video id
                    // after each advance.
                    CricketApp.getMediaManager().notifyListeners(4,
                            currentVideoId);
                }
            }
        }
    }

    private void loadVideo(final String videoId, final String title,
            final boolean isLive, final String url, final int videoType, final boolean autoplay) {

        // Every load turns off the manager's autoplay, whatever the autoplay argument is.
        CricketApp.getMediaManager().setAutoPlayAllowed(false);

        // The resize button shows only for anchored or inline players, with the expand icon. In
        // other states it stays hidden until onItemSelected event 3 shows it.
        if(CricketApp.getMediaManager().isAnchored() ||
                inline){
            controls.child(R.id.action_screen_resize).gone(false);
            controls.child(R.id.action_screen_resize).imageResource(R.drawable.btn_worm_expand);
        }
        else {
            controls.child(R.id.action_screen_resize).gone(true);
        }

        // Share and header are hidden on each load; the header is shown again at the end, and
        // setControlsVisibility decides whether share shows.
        controls.child(R.id.action_video_share).gone(true);
        controls.child(R.id.video_header).gone(true);

        currentIsLive = isLive;
        currentVideoId = videoId;
        this.videoUrl = url;
        videoTitle = title;
        this.videoType = videoType;
        isAutoPlay = autoplay;
        // Sharing needs an on-demand, non-autoplay video with a URL. For example, a live video, or
        // one with an empty URL, gets false.
        shareEnabled = !currentIsLive && !isAutoPlay && !TextUtils.isEmpty(videoUrl);

        socialShare.setMessage(videoTitle);
        socialShare.setUrl(url);
        socialShare.setTitle("");
        if (!inline) {
            // Inline players are not registered, so they receive no manager events; onItemSelected
            // also ignores events when inline.
            CricketApp.getMediaManager().setListener(this, listenerKey);
        }
        controls.child(R.id.video_header).gone(false);
        // The black overlay stays until the first playhead progress after onVideoReady hides it.
        controls.child(R.id.black_bg_overlay).gone(false);

    }

    private void queueFromCatalog() {
        if (TextUtils.isEmpty(playlistJson)) {
            return;
        }

        // Both flags are cleared before every rebuild, so only unrestricted videos are queued from
        // a catalog.
        allowPremium = false;
        allowOptusExclusive = false;
        rebuildPlaylist();

    }

    private void rebuildPlaylist() {
        // The queue is cleared first, so empty JSON, a failed parse or an empty video list all
        // leave it empty.
        playlist.clear();

        if(TextUtils.isEmpty(playlistJson)){
            return;
        }

        PanelJsonLoader<VideoResponse> loader =
                new PanelJsonLoader<VideoResponse>(new TypeToken<VideoResponse>() {});
        VideoResponse data = loader.parseJson(playlistJson);
        if (data == null || data.videos == null || data.videos.size() == 0) {
            return;
        }

        // Queue the permitted videos that follow the current one
        boolean afterCurrent = false;
        for (Video video : data.videos) {
            // Tested before the match below, so the current video itself is never queued. Example:
            // catalog A, B, C with current B queues only C. If no entry matches, nothing is
            // queued.
            if (afterCurrent) {
                if (video.isOptusExclusiveContent) {
                    if (allowOptusExclusive) {
                        playlist.add(video);
                    }
                } else if (video.premiumContent) {
                    if (allowPremium) {
                        playlist.add(video);
                    }
                } else {
                    playlist.add(video);
                }
            }

            // Matching ignores case, and only the first match counts. That entry overrides the
            // type, URL and title given to loadVideo, with premium tested before exclusive.
            if (!afterCurrent && video.videoId.equalsIgnoreCase(currentVideoId)) {
                afterCurrent = true;

                videoType = 0;
                if (video.premiumContent) {
                    videoType = 105;
                } else if (video.isOptusExclusiveContent) {
                    videoType = 106;
                }

                videoUrl = video.videoUrl;
                videoTitle = video.title;
            }
        }

    }
    @Override
    public void setControlsVisibility(boolean visible) {
        // Hiding resets the tap count, so after the next show it again takes two taps to schedule
        // a hide.
        if (!visible) {
            hideAttemptCount = 0;
        }

        super.setControlsVisibility(visible);
            // An expanded, non-inline player shows only the close button and the empty spacer. The
            // header, seek bar, time labels, live button and quality control are hidden, and the
            // padding is removed.
            if (CricketApp.getMediaManager().isExpanded() &&
                    !inline) {

                // controls is assigned in onPostInflate, so each use here is guarded against being
                // called before then.
                if (controls != null) {
                    controls.child(R.id.layout_playback_controls).getView().setPadding(0, 0, 0, 0);
                }
                qualityControl.gone(true);
                if (controls != null) {
                    controls.child(R.id.video_header).gone(true);
                    controls.child(R.id.empty_space).gone(false);
                    controls.child(R.id.extra_close).gone(false);
                    controls.child(R.id.txt_position).gone(true);
                    controls.child(R.id.txt_duration).gone(true);
                    controls.child(R.id.item_seek_bar).gone(true);
                    controls.child(R.id.live_button_view).gone(true);
                }
            } else {
                if (controls != null) {
                    controls.child(R.id.empty_space).gone(true);
                    controls.child(R.id.txt_position).gone(false);
                    controls.child(R.id.txt_duration).gone(false);
                    controls.child(R.id.item_seek_bar).gone(false);
                    if (currentIsLive) {
                        controls.child(R.id.live_button_view).gone(false);
                    }
                    else {
                        controls.child(R.id.live_button_view).gone(true);
                    }
                    controls.child(R.id.extra_close).gone(true);
                    if (socialShare != null) {
                        // Share shows only when shareEnabled is true and the player is minimized.
                        // For example, an on-demand video with a URL shows share when minimized
                        // but not when anchored.
                        controls.child(R.id.action_video_share).gone(!(shareEnabled &&
                                CricketApp.getMediaManager().isMinimized()));
                        controls.child(R.id.share_container).gone(true);
                        // In this branch the header follows the requested visibility.
                        controls.child(R.id.video_header).gone(!visible);
                    }
                }

                // When minimized, full screen is entered only with an Activity context, and the
                // controls get the bottom padding from inflateLayout.
                if (CricketApp.getMediaManager().isMinimized()) {
                    if (getContext() instanceof Activity) {
                        enterFullScreen();
                    }

                    if (controls != null) {
                        controls.child(R.id.layout_playback_controls).getView().setPadding(0, 0, 0, controlsBottomPadding);
                    }
                } else {
                    qualityControl.gone(true);
                }
            }

    }

    @Override
    protected void setupPausePlayControls(final boolean visible) {
        // Pause and play controls are never shown while expanded, whatever visibility is
        // requested.
        if (CricketApp.getMediaManager().isExpanded()) {
            super.setupPausePlayControls(false);
        } else {
            super.setupPausePlayControls(visible);
        }
    }

    @Override
    protected void onPlayheadProgress(final int milliseconds) {
        super.onPlayheadProgress(milliseconds);

        // Hides the black overlay once, on the first progress after the video is ready.
        if (hideOverlayPending) {
            // The flag is true inside this check, so the overlay is always hidden here.
            controls.child(R.id.black_bg_overlay).gone(hideOverlayPending);
            hideOverlayPending = false;
        }
    }

    @Override
    protected void onVideoReady() {
        // The flag is set before the superclass runs so that the next playhead progress hides the
        // black overlay.
        hideOverlayPending = true;
        super.onVideoReady();
    }

    @Override
    public void onItemSelected(final int event, final String value) {
        if (!inline) {
            switch (event) {
                case 0:
                    skipNextState = true;
                    break;

                case 1:
                    setControlsVisibility(false);
                    controls.child(R.id.action_screen_resize).gone(true);
                    controls.child(R.id.action_screen_resize).imageResource(R.drawable.ic_white_shrink);
                    if (socialShare != null) {
                        // Here share follows shareEnabled alone, without the minimized check used
                        // by setControlsVisibility.
                        controls.child(R.id.action_video_share).gone(!shareEnabled);
                    }
                    break;

                case 2:
                    setControlsVisibility(false);
                    controls.child(R.id.action_screen_resize).gone(true);
                    controls.child(R.id.action_screen_resize).imageResource(R.drawable.ic_white_expand);
                    if (socialShare != null) {
                        controls.child(R.id.action_video_share).gone(true);
                    }
                    break;

                case 3:
                    controls.child(R.id.action_screen_resize).gone(false);
                    controls.child(R.id.action_screen_resize).imageResource(R.drawable.ic_white_expand);
                    if (socialShare != null) {
                        controls.child(R.id.action_video_share).gone(true);
                    }
                    qualityControl.gone(true);
                    break;

                case 7:
                    // Clears the skip flag one second after event 7, so an armed skip that no tap
                    // consumed does not drop a later tap.
                    handler.postDelayed(this::clearSkipNextState, 1000);
                    break;
            }
        }
    }

    private void clearSkipNextState() {
        skipNextState = false;
    }

    @Override
    protected void onPlaybackStopped(final int exitEvent) {
        // Every stop resets the floating video; the exit event value is not used.
        CricketApp.getMediaManager().resetFloatingVideo();
    }

    public void setInline(boolean inline) {
        // Inline players skip completion handling, manager events and back-key handling, and they
        // show the resize button on load.
        this.inline = inline;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For a non-inline player the back key is always consumed, even when the manager has no
        // player view.
        if (!inline && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(CricketApp.getMediaManager().getVideoPlayerView() != null) {
                if ( CricketApp.getMediaManager().isMinimized()) {
                    // Minimized and anchored players reset on both the down and up events of one
                    // press.
                    CricketApp.getMediaManager().resetFloatingVideo();
                }
                else if ( CricketApp.getMediaManager().isAnchored()) {
                    CricketApp.getMediaManager().resetFloatingVideo();
                }
                else if (CricketApp.getMediaManager().isExpanded()) {
                    // Expanded players act only on key up, so one press calls handleBackPress
                    // once.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        CricketApp.getMediaManager().handleBackPress();
                    }
                }
            }
            return  true;
        }
        return super.dispatchKeyEvent(event);
    }

}
