/*
 * Wraps a Brightcove ExoPlayer view in a layout with its own play button, seek bar, time labels,
 * live button, quality spinner, thumbnail, loading spinner and error panel. A load runs loadVideo,
 * then playVideo (which sends logged-out live viewers to the login screen), then startLoad and
 * fetchVideoFromCatalog, which looks the video up by id and picks a playable source. For live
 * streams the source playlist text is fetched, its BANDWIDTH values are sorted into low, medium
 * and high lists, and the URL gets a bitrate cap for the chosen quality before queueVideo adds
 * tracking fields, sets up ads and hands the video to the player. Player events then come back
 * through processEvent, which handles readiness, progress, seek completion and end of playback.
 * The bitrate lists, selectedQuality, loading, the pending-seek pair and adPlaying are shared by
 * the loading, quality-spinner and event paths.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.components.common.VastAdUrlBuilder;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.adapter.QualityAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoStateListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.brightcove.freewheel.controller.FreeWheelController;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.cricketnetwork.R;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.bralevik.common.network.NetworkChangeBroadcastReceiver;
import com.bralevik.common.util.OmLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * Video player component.
 */
public class VideoPlayerView extends RelativeLayout implements AdapterView.OnItemSelectedListener, EventListener, NetworkChangeBroadcastReceiver.NetworkChangeListener {

    /**
     * State codes passed to VideoStateListener; elsewhere the listener also receives 4 when
     * togglePlayPause pauses, 5 when it plays, and -1 whenever the error panel is shown or hidden.
     */
    public final int STATE_LOADING = 0;
    public final int STATE_READY = 1;
    public final int STATE_PROGRESS = 2;
    public final int STATE_COMPLETED = 3;
    /**
     * Created during field initialisation with the no-argument constructor, so it posts to the
     * looper of the thread that constructs the view; it carries the delayed control-hide and
     * black-overlay-hide runnables.
     */
    Handler handler = new Handler();
    private static final String TAG = "VideoPlayerView";
    /**
     * Body of the last playlist that was parsed; each new response is compared with it
     * case-insensitively so an unchanged playlist keeps the current bitrate lists.
     */
    private String lastBitrateResponse = "";

    /**
     * Listener callback for controls visibility changes.
     */
    public interface ControlsVisibilityListener {
        void setControlsVisible(boolean visible);
    }

    private VideoStateListener stateListener;
    protected BrightcoveExoPlayerVideoView videoView;
    private FadeInNetworkImageView thumbnailView;

    protected ImageButton playButton;
    protected ViewBuilder qualityControl;

    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private View playbackControls;
    private ProgressBar progressBar;
    private View blockedView;

    /**
     * Number of consecutive progress events whose position matched lastPosition; updateBufferState
     * shows the spinner once it passes 2.
     */
    private int stuckCount;
    private int lastPosition;
    /**
     * Set to true when a catalog fetch starts and reset to false only in the two error callbacks;
     * onItemSelected and onNetworkChanged reload only while it is true.
     */
    private boolean loading;

    private View locationErrorView;
    /**
     * When true, setPlayState pauses whatever state is requested and onVideoReady does not start
     * playback.
     */
    private boolean keepPaused;

    private int startPosition;
    /**
     * Set by setStartPosition for positive offsets, used by onVideoReady to seek to startPosition,
     * and cleared by onSeekCompleted once that seek finishes.
     */
    private boolean seekPending;

    private boolean autoPlay;
    private boolean videoLoaded;

    /**
     * Bitrates from the live playlist, in BANDWIDTH/1024 units, split into tiers by parseBitrates;
     * the other methods only look at whether each list is empty.
     */
    private ArrayList<Integer> lowBitrates;
    private ArrayList<Integer> mediumBitrates;
    private ArrayList<Integer> highBitrates;
    /**
     * -1 means automatic (chosen by getQuality from the network type); 0 is high, 1 medium and 2
     * low, matching the switch in getBitrateForQuality.
     */
    private int selectedQuality;
    private TextView liveButton;
    private boolean isReplay;
    private boolean isLiveStream;
    private String videoId;

    /**
     * Quality adapter used to display the UI for resolution switching.
     */
    private QualityAdapter qualityAdapter;

    private GoogleIMAComponent imaComponent;
    private String adTagUrl;
    private EventEmitter eventEmitter;

    private FreeWheelController freeWheelController;

    private boolean adPlaying;
    /**
     * Keeps the ad event listeners from being added twice to the same emitter, since setupAds can
     * run once per queued video.
     */
    private boolean adListenersRegistered;
    private ControlsVisibilityListener controlsListener;

    private View blackOverlay;
    /**
     * Caller-supplied mode; playVideo only distinguishes 0 from any other value.
     */
    private int mode;
    private StringBuilder timeFormatBuilder;
    /**
     * Posted by scheduleHideControls with a delay, 4000 ms at every call site here, and removed
     * whenever the controls must stay up.
     */
    Runnable hideControlsRunnable = () -> hideControls();
    private NetworkChangeBroadcastReceiver networkReceiver;

    private void hideControls() {
        setControlsVisibility(false);
    }

    /**
     * Wraps a single URL in one SourceCollection of the given delivery type and builds a Video
     * from the supplied properties with an empty third list, so the player gets exactly one source
     * to play.
     */
    private static Video buildVideo(String url, DeliveryType deliveryType, Map<String, Object> properties) {
        Set<SourceCollection> sourceCollections = new HashSet<>();
        Source source = new Source(url, deliveryType);
        sourceCollections.add(new SourceCollection(source, deliveryType));
        return new Video(properties, sourceCollections, new ArrayList<>());
    }

    public VideoPlayerView(Context context) {
        super(context);
        // Each constructor ends in init, so all views and listeners exist before any public method
        // is called.
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Field initialisers run after super() and before the constructor body, so this starts as
     * ADS_NONE and detectAdsMode in init can then switch it to DFP.
     */
    private VIDEO_ADS adsMode = VIDEO_ADS.ADS_NONE;

    public void enterFullScreen() {
        // Full-screen changes are requested as events on the player's emitter rather than by
        // resizing this layout.
        videoView.getEventEmitter().emit("enterFullScreen");
    }

    public void exitFullScreen() {
        videoView.getEventEmitter().emit("exitFullScreen");
    }

    protected void init() {
        // The ad mode must be known before setupFreeWheel and, later, setupAds read it; autoplay
        // is blocked on the media manager until playback progress or a load error allows it again.
        detectAdsMode();
        CricketApp.getMediaManager().setAutoPlayAllowed(false);

        setKeepScreenOn(true);
        highBitrates = new ArrayList<>(1);
        mediumBitrates = new ArrayList<>(1);
        lowBitrates = new ArrayList<>(1);

        // In the layout editor only a placeholder label is added and init returns, so every view
        // field stays null there.
        if (isInEditMode()) {
            TextView previewText = new TextView(getContext());
            previewText.setText(R.string.video_view);
            addView(previewText);
            return;
        }

        // The layout has to be inflated before any findViewById below; the analytics account,
        // destination and source are set on the player before any video is added.
        inflateLayout();
        videoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.item_video_player);
        blackOverlay = findViewById(R.id.black_bg_overlay);
        Analytics analytics = videoView.getAnalytics();
        analytics.setAccount("807051129001");
        analytics.setDestination("bcsdk://CALIVE.Android");
        OmLogger.debug(TAG, "@BRIGHTCOVE: CALIVE Destination set");
        analytics.setSource("bcsdk://CALIVE.Android");
        // Passing null removes the player's own media controller, so only this view's controls are
        // shown.
        videoView.setMediaController((MediaController) null);

        thumbnailView = (FadeInNetworkImageView) findViewById(R.id.img_thumbnail);
        seekBar = (SeekBar) findViewById(R.id.item_seek_bar);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        progressBar = (ProgressBar) findViewById(R.id.item_spinner);
        positionText = (TextView) findViewById(R.id.txt_position);
        durationText = (TextView) findViewById(R.id.txt_duration);
        playbackControls = findViewById(R.id.layout_playback_controls);
        qualityControl = new ViewBuilder(findViewById(R.id.spin_quality));
        liveButton = (TextView) findViewById(R.id.live_button_view);
        setControlsVisibility(false);

        blockedView = findViewById(R.id.view_video_blocked);
        blockedView.setVisibility(GONE);
        locationErrorView = findViewById(R.id.view_location_error);

        timeFormatBuilder = new StringBuilder();
        // The emitter must be stored before setupFreeWheel and registerEventListeners, which both
        // subscribe through it.
        eventEmitter = videoView.getEventEmitter();
        setupFreeWheel();
        registerEventListeners();

        playButton.setOnClickListener(v -> togglePlayPause(v));

        // Releasing the thumb seeks the player to the bar position in milliseconds, greys the live
        // button because the playhead may have left the live edge, and restarts the 4 s hide
        // timer; touching the thumb cancels that timer so the controls stay up while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(seekBar.getProgress());
                liveButton.setTextColor(VideoPlayerView.this.getResources().getColor(R.color.color_mid_grey));
                scheduleHideControls(4000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and formatElapsedTime takes seconds, e.g. 83500 ms
                // becomes 83 s and shows as 01:23.
                positionText.setText(DateUtils.formatElapsedTime(timeFormatBuilder, (progress / 1000)));
            }
        });
        loading = false;
        // With no bitrates parsed yet, getQuality returns 0 on Wi-Fi and 1 on other networks, so
        // the spinner starts on one of those.
        selectedQuality = -1;
        qualityAdapter = new QualityAdapter(getContext());
        qualityControl.adapter(qualityAdapter);
        updateQualityOptions();
        setBackgroundColor(Color.BLACK);
        liveButton.setOnClickListener(v -> goLive(v));
        // Subclass hook, called last so every child view reference above is already set.
        onPostInflate();
    }

    private void goLive(View v) {
        // Moves the bar to its end using the current duration, e.g. 5400000 ms shows 1:30:00 in
        // both labels, then jumps the player to the live edge and colours the live button to mark
        // that position.
        int duration = videoView.getDuration();
        seekBar.setMax(duration);
        durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
        positionText.setText(DateUtils.formatElapsedTime(timeFormatBuilder, (duration / 1000)));
        seekBar.setProgress(duration);
        videoView.seekToLive();
        liveButton.setTextColor(getResources().getColor(R.color.tab_bg_lime));
    }

    /**
     * Inflates the layout resource file for the video player.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player, this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        // The receiver is registered on the application context while attached and unregistered in
        // onDetachedFromWindow; without that pairing the application would keep delivering network
        // changes to a detached view.
        super.onAttachedToWindow();
        networkReceiver = new NetworkChangeBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        CricketApp.getInstance().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        CricketApp.getInstance().unregisterReceiver(networkReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view, int pos, long id) {

        // A new position is accepted only during a load, when it differs from the current choice
        // and its tier has bitrates; for example, picking 2 while lowBitrates is empty gives -1
        // from getBitrateForQuality, so the spinner is reset to getQuality() and nothing reloads.
        boolean reloading = loading && selectedQuality != pos;
        if (reloading && !(getBitrateForQuality(pos) == -1)) {
            // only reload when the selected quality has a valid bitrate
            selectedQuality = pos;
        } else {
            updateQualityOptions();

            reloading = false;
        }
        if (reloading) {
            // The reload calls fetchVideoFromCatalog again, which clears a live player's queue and
            // requests a URL capped for the new tier.
            startLoad();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Returns the players current position, in milliseconds.
     */
    public int getCurrentPosition() {
        // Reads the seek bar rather than the player, so the value is the last position set by a
        // progress event, a seek or a drag.
        return seekBar.getProgress();
    }

    /**
     * Sets the video start position offset.
     * The start offset is used to advance/resume the playback of the video.
     *
     * @param startPosition Start offset, in milliseconds
     */
    public void setStartPosition(int startPosition) {

        // Negative offsets are clamped to 0, and only a positive offset arms the pending seek;
        // passing 0 does not cancel a seek that is already pending.
        if (startPosition < 0) {
            startPosition = 0;
        }
        this.startPosition = startPosition;


        if (startPosition > 0) {
            seekPending = true;
        }
    }

    /**
     * Sets the callback for video state changes.
     */
    public void setOnVideoStateChangeListener(VideoStateListener listener) {
        stateListener = listener;
    }

    /**
     * Pauses the video.
     */
    public void pause() {
        // Goes through setPlayState, so keepPaused handling and the play-button icon stay
        // consistent.
        setPlayState(false);
    }

    /**
     * Stops playback, clears the player and releases the IMA component.
     */
    public void release() {
        // Clears the concurrent-stop flag that fetchVideoFromCatalog set, then stops and empties
        // the player; adListenersRegistered keeps its value, so the next setupAds creates a fresh
        // IMA component without adding the ad listeners again.
        AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(false);
        videoView.stopPlayback();
        videoView.clear();
        if (imaComponent != null) {

            imaComponent.removeListeners();
            imaComponent = null;
        }

        System.gc();
    }

    public void loadVideoWithOptions(String videoId, boolean isLiveStream, boolean autoPlay, int mode, boolean replay) {
        // isReplay chooses the catalog account and key pair, and setReplay in the ad tag.
        this.isReplay = replay;
        // isReplay has to be set before loadVideo, because startLoad and buildTrackingData read
        // it.
        loadVideo(videoId, isLiveStream, autoPlay, mode);
    }

    public void loadVideo(String videoId, boolean isLiveStream, boolean autoPlay, int mode) {

        // Hiding the error panel here also makes the loading spinner visible and notifies the
        // listener with -1, so a new load starts with the spinner showing.
        setRestrictedVisible(false);
        this.isLiveStream = isLiveStream;

        this.videoId = videoId;
        this.autoPlay = autoPlay;
        this.mode = mode;

        // Both branches end in playVideo; the logged-in, non-zero-mode branch also reads two
        // stored account values first.
        if (CricketApp.getAppState().isLoggedIn() && mode != 0) {
            AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId();
            AppPreferences.getInstance(CricketApp.getInstance()).getAvsGigyaCredentials();
            playVideo();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // FreeWheel ads are turned off for replays and live streams before any load starts.
        if ((freeWheelController != null && (isReplay || isLiveStream)))
            freeWheelController.disable();

        // Cases traced: a logged-out live viewer is sent to the login screen, the hosting
        // VideoPlayerActivity is finished and onPlaybackStopped gets reason 1; a non-live video
        // with non-zero mode loads at once; a non-live video with mode 0 skips both blocks and
        // loads at the end; a logged-in live viewer loads through either the mode check or the
        // final call.
        if (isLiveStream) {
            if (!CricketApp.getAppState().isLoggedIn()) {

                SocialConnectActivity.launch(getContext(),
                        SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                if (getContext() instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) getContext()).finish();
                }
                onPlaybackStopped(1);
                return;
            }
        } else {
            if (mode != 0) {
                startLoad();
                return;
            }
        }


        if (isLiveStream) {
            // The login state is checked again here, so a live load with non-zero mode starts only
            // for a logged-in user and otherwise stops without loading.
            if (mode != 0) {
                if (CricketApp.getAppState().isLoggedIn()) {
                    startLoad();
                }
                return;
            }

            if (!CricketApp.getAppState().isLoggedIn()) {

                SocialConnectActivity.launch(getContext(),
                        SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                if (getContext() instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) getContext()).finish();
                }
                onPlaybackStopped(1);
                return;
            }
        }
        startLoad();
    }

    public static boolean checkSocialLogin(Context context, String appId, String credentials, String url) {
        // Returns true when it launched the login screen and false when the user is already logged
        // in, in which case a set concurrent-stop flag is cleared.
        if (CricketApp.getAppState().isLoggedIn()) {

            if (AppPreferences.getInstance(CricketApp.getInstance()).isConcurrentStop()) {
                AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(false);
            }

            return false;
        }

        SocialConnectActivity.launch(context,
                SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
        return true;

    }

    private void updateQualityOptions() {

        int position = getQuality();
        // The chained calls set the item-selected listener to null, change the selection to
        // getQuality(), and set this view as listener again, so the programmatic change does not
        // re-enter onItemSelected.
        qualityControl.onItemSelected(null).selection(position).onItemSelected(this);
    }

    /**
     * Called when playback has been stopped, with a reason code.
     *
     * @param reason
     */
    protected void onPlaybackStopped(int reason) {

    }

    private void startLoad() {
        // Single entry point for every (re)load: playVideo, onItemSelected and onNetworkChanged
        // all come through here.
        fetchVideoFromCatalog();
    }

    private void fetchVideoFromCatalog() {


        if (stateListener != null)
            stateListener.onVideoStateChanged(STATE_LOADING);

        // For live streams an already filled player is paused (with the black overlay covering it)
        // and cleared, so a reload replaces the stream instead of queueing a second one; the
        // overlay is hidden later when FreeWheel requests an ad or an IMA ad starts.
        if (videoView != null && isLiveStream) {
            if (videoView.getList() != null)
                if (!videoView.getList().isEmpty()) {
                    if (videoView.isPlaying()) {

                        setBlackOverlayVisible(true);
                        videoView.pause();
                    }
                    videoView.clear();
                }


        }

        // Marked true at the start of every load and set back to false by release.
        AppPreferences.getInstance(CricketApp.getInstance()).setConcurrentStop(true);
        loading = true;
        updateQualityOptions();
        progressBar.setVisibility(VISIBLE);
        EventEmitter eventEmitter = videoView.getEventEmitter();
        // isReplay selects which account id and policy key pair the catalog is queried with.
        final Catalog catalog = new Catalog(eventEmitter, isReplay ? "3737230789001" : "807051129001",
                isReplay ? "YOUR_REPLAY_POLICY_KEY" : "YOUR_POLICY_KEY");
        catalog.findVideoByID(videoId, new VideoListener() {

            @Override
            public void onVideo(Video video) {
                // HLS is preferred; otherwise the first delivery type the key set iterator yields
                // with a collection is used.
                Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
                SourceCollection defaultSourceCollection = sourceCollections.get(DeliveryType.HLS);
                // fallback handling in case device doesn't support HLS
                if (defaultSourceCollection == null) {
                    Iterator<DeliveryType> iterator = sourceCollections.keySet().iterator();
                    while (defaultSourceCollection == null && iterator.hasNext())
                        defaultSourceCollection = sourceCollections.get(iterator.next());
                }

                // only add the video if it contains playable content
                if (defaultSourceCollection != null) {
                    // Only the first source's URL is used, whichever source toArray places first.
                    String sourceUrl = ((Source) defaultSourceCollection.getSources().toArray()[0]).getUrl();
                    if (sourceUrl != null) {
                        // The request is always built but only queued for live streams; a non-live
                        // video is queued straight away as an HLS video on this URL, with no
                        // bitrate cap and the bitrate lists left untouched.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, sourceUrl,
                                response -> {

                                    // An identical response body skips re-parsing and keeps the
                                    // current lists.
                                    if (!lastBitrateResponse.equalsIgnoreCase(response)) {
                                        lastBitrateResponse = response;
                                        parseBitrates(response);
                                    }
                                    OmLogger.debug(TAG, "------BIT RATE FOUND --------- SUCCESS");

                                    onStreamResolved(sourceUrl, video, true);
                                }, error -> {
                            OmLogger.error(TAG, "------BIT RATE NOT FOUND ---------" + error);
                            progressBar.setVisibility(GONE);
                            loading = false;

                            // On failure the live stream is still queued, with the plain URL,
                            // because onStreamResolved is told no bitrates were found.
                            onStreamResolved(sourceUrl, video, false);

                        });
                        if (isLiveStream) {
                            CricketApp.getRequestQueue().add(stringRequest);
                        } else {
                            Video hlsVideo = buildVideo(sourceUrl, DeliveryType.HLS, video.getProperties());
                            queueVideo(hlsVideo);
                        }
                    }
                } else {
                    // With no source collections the catalog video is queued unchanged.
                    queueVideo(video);
                }
            }

            @Override
            public void onError(String error) {
                CricketApp.getMediaManager().setAutoPlayAllowed(true);
                OmLogger.error(TAG, "Video error: " + error);
                progressBar.setVisibility(GONE);
                loading = false;
                // The analytics label is capped at 60 characters, e.g. a 75-character message is
                // cut to its first 60, and an empty one becomes "No Information".
                if (TextUtils.isEmpty(error)){
                    error = "No Information";
                }else if(error.length() > 60){
                    error = error.substring(0, 60);
                }
                AnalyticsTracker.newInstance().trackEvent("Video Unavailable", "Play Video", error);

                // The error panel shows the analytics session key in brackets after the message.
                showErrorMessage(true, "Cannot play video.", "Please try again." + " [" + Analytics.getSessionKey() + "]");
            }
        });
    }

    private void parseBitrates(String body) {
        // The lists are rebuilt from scratch on each new playlist, and the Hashtable keys on the
        // raw BANDWIDTH text so a value repeated across variants is counted once.
        lowBitrates.clear();
        mediumBitrates.clear();
        highBitrates.clear();
        Hashtable<String, Integer> rates = new Hashtable<>();


        // The body is split on commas and line breaks. A token counts only if it begins exactly with
        // "BANDWIDTH=". A value that is not a plain integer throws NumberFormatException, which is
        // not caught here.
        StringTokenizer st = new StringTokenizer(body, ",\r\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("BANDWIDTH=")) {
                token = token.substring("BANDWIDTH=".length());
                rates.put(token, (Integer.parseInt(token) / 1024));
            }
        }

        // Tiers after dividing by 1024: up to 500 is low, 501 to 1000 medium, and above 1000 up to
        // maxRate high; e.g. BANDWIDTH=1280000 gives 1250, which is high, while 2048000 gives
        // 2000, which is kept only on large screens and dropped on other devices.
        int maxRate = 1500;
        if (CommonUtils.isLargeScreen(getContext())) {
            maxRate = 2000;
        }
        for (Enumeration<Integer> e = rates.elements(); e.hasMoreElements(); ) {
            int item = e.nextElement();

            if (item <= 500) {
                lowBitrates.add(item);
            } else if (item > 500 && item <= 1000) {
                mediumBitrates.add(item);
            } else if (item > 1000 && item <= maxRate) {
                highBitrates.add(item);
            }
        }
    }

    private void onStreamResolved(String url, Video video, boolean state) {
        // The adapter's quality entries follow which tiers are non-empty, so an empty tier is not
        // offered in the spinner.
        qualityAdapter.setQualities(getContext(), highBitrates.size() > 0, mediumBitrates.size() > 0, lowBitrates.size() > 0);
        if (url != null) {
            // When the playlist was read, the URL gets the cap for the current quality; after
            // queueing, the spinner is re-synced since its entries may have changed.
            Video bitrateVideo = buildVideo(state ? appendBitrateParam(url) : url, DeliveryType.HLS, video.getProperties());
            queueVideo(bitrateVideo);
            updateQualityOptions();
        }
    }

    /**
     * Adds the retrieved video entity to the player queue.
     *
     * @param video the video entity to be queued to the player.
     */
    private void queueVideo(Video video) {

        // Builds a comma-separated key:value string stored under "customFields", e.g.
        // type:content,isfullepisode:y,program:CA Live Video
        // Content,title:<name>,assetId:<id>,length:86400,airdate:<time>.
        String playButtonName = "CA Still Video Content";
        if (isLiveStream) {
            playButtonName = "CA Live Video Content";
        }
        final Map<String, Object> properties = video.getProperties();
        StringBuilder trackingBuilder = new StringBuilder()
                .append("type:content,")
                .append("isfullepisode:y,")
                .append("program:")
                .append(playButtonName)
                .append(",");

        // An empty name or id is written as "undefined".
        String titleOfVideo = properties.get("name").toString();
        if (TextUtils.isEmpty(titleOfVideo)) {
            titleOfVideo = "undefined";
        }
        trackingBuilder
                .append("title:")
                .append(titleOfVideo)
                .append(",");

        String assetId = properties.get("id").toString();
        if (TextUtils.isEmpty(assetId)) {
            assetId = "undefined";
        }
        trackingBuilder
                .append("assetId:")
                .append(assetId)
                .append(",");

        String seconds = "0";
        String durationOfVideo = properties.get("duration").toString();
        if (!TextUtils.isEmpty(durationOfVideo)) {
            try {
                // Dropping the last three characters turns a millisecond count into whole seconds,
                // e.g. "93456" becomes "93"; a value shorter than three characters throws and is
                // caught, leaving "0".
                seconds = durationOfVideo.substring(0, durationOfVideo.length() - 3);
            } catch (StringIndexOutOfBoundsException ex) {

            }

        }

        String duration = seconds;
        if (isLiveStream) {
            // Live streams always report a fixed 86400 seconds instead of the catalog duration.
            duration = "86400";
        }

        trackingBuilder
                .append("length:")
                .append(duration)
                .append(",");

        Date airDate = null;
        String airDateStr = properties.get("published_at").toString();
        if (!isLiveStream) {

            if (!TextUtils.isEmpty(airDateStr)) {
                // Everything from the last dot on is replaced with "Z", e.g. "…12:30:45.678Z"
                // becomes "…12:30:45Z", before it is converted to a local Date.
                int dotIndex = airDateStr.lastIndexOf(".");
                if (dotIndex != -1) {
                    airDateStr = airDateStr.substring(0, dotIndex) + "Z";
                }
                airDate = CommonUtils.utcToLocalDate(airDateStr);
            }
        }

        // Live streams, and values that are empty or fail to convert, use the current time.
        if (airDate == null) {
            airDate = new Date();
        }

        // Locale.US keeps the digits and separators the same whatever the device locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        airDateStr = dateFormatter.format(airDate);
        trackingBuilder
                .append("airdate:")
                .append(airDateStr);

        video.getProperties().put("customFields", trackingBuilder.toString());

        // The ad tag URL has to exist before setupAds, because onAdsRequestForVideo reads adTagUrl
        // when the player asks for ads.
        adTagUrl = buildTrackingData();

        setupAds(eventEmitter, videoView);

        // Adding the video is the last step, after tracking fields and ads are in place; the
        // player then emits the events handled in processEvent.
        videoView.add(video);
    }

    @Override
    public void onNetworkChanged(NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType networkType) {
        // Only a live stream on automatic quality is reloaded while loading is true, so getQuality
        // can pick a tier for the new network type.
        if (isLiveStream) {
            if (this.selectedQuality == -1) {
                if (loading) {
                    startLoad();
                }
            }
        }
    }

    private String appendBitrateParam(String url) {
        // Adds b=0-<cap> as a query parameter, e.g. "path/master.m3u8" with medium becomes
        // "path/master.m3u8?b=0-1000", and "a?x=1" becomes "a?x=1&b=0-1000"; with a cap of -1 the
        // URL is returned unchanged.
        int maxBitrate = getMaxBitrate();
        if (maxBitrate != -1) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            url = url + "b=0-" + maxBitrate;
        }
        return url;
    }


    private int getMaxBitrate() {
        return getBitrateForQuality(getQuality());
    }

    private int getBitrateForQuality(int quality) {
        // The caps equal the tier upper bounds used in parseBitrates, so a cap admits every rate
        // in that tier and below; -1 means the tier has no rates.
        int maxBitrate = -1;
        int bitrateHigh = 1500;
        if (CommonUtils.isLargeScreen(getContext())) {
            bitrateHigh = 2000;
        }
        // Case 0 gives 1500 (2000 on large screens) and case 2 gives 500; every other value, 1 and
        // -1 included, falls to default and gives 1000, each only if the matching list is
        // non-empty.
        switch (quality) {
            case 0:
                maxBitrate = highBitrates.size() > 0 ? bitrateHigh : -1;
                break;
            default:
                maxBitrate = mediumBitrates.size() > 0 ? 1000 : -1;
                break;
            case 2:
                maxBitrate = lowBitrates.size() > 0 ? 500 : -1;
                break;
        }

        return maxBitrate;
    }

    private int getQuality() {
        // A manual choice is returned as is. Automatic choice: on Wi-Fi high, then medium, then
        // low, and 0 if all lists are empty; on other networks medium, then low, then high, and 1
        // if all are empty. E.g. on mobile with only high rates it returns 0.
        int quality = this.selectedQuality;
        if (quality == -1) {
            NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType network = NetworkChangeBroadcastReceiver.getNetworkType(getContext());
            quality = 1;
            if (network == NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType.WIFI) {
                if (highBitrates.size() <= 0) {
                    if (mediumBitrates.size() > 0) {
                        quality = 1;
                    } else if (lowBitrates.size() > 0) {
                        quality = 2;
                    } else {
                        quality = 0;
                    }
                } else {
                    quality = 0;
                }
            } else {

                if (mediumBitrates.size() <= 0) {
                    if (lowBitrates.size() > 0) {
                        quality = 2;
                    } else if (highBitrates.size() > 0) {
                        quality = 0;
                    }

                } else {
                    quality = 1;
                }
            }
        }
        return quality;

    }

    private void setPlayState(boolean playing) {

        // keepPaused wins over the requested state: the player is paused and the controls hidden
        // with no pending auto-hide.
        if (keepPaused) {

            videoView.pause();
            setControlsVisibility(false);
            cancelHideControls();

        } else if (playing) {
            // Starting a live stream is refused for a logged-out user, leaving the button icon
            // unchanged.
            if (isLiveStream) {
                if (!CricketApp.getAppState().isLoggedIn()) {
                    return;
                }
            }

            videoView.start();
            playButton.setImageResource(R.drawable.ic_media_state_pause);
            playButton.setContentDescription(getResources().getString(R.string.access_pause));
            // While playing, the controls hide themselves after 4 s; pausing cancels that so they
            // stay on screen.
            scheduleHideControls(4000);
        } else {

            videoView.pause();
            playButton.setImageResource(R.drawable.ic_media_state_play);
            playButton.setContentDescription(getResources().getString(R.string.access_play));
            cancelHideControls();
        }
    }

    protected void scheduleHideControls(int delay) {
        // Removing first leaves at most one pending hide, and each call restarts the countdown.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delay);
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable);

    }

    public void showControls() {
        setControlsVisibility(true);
        // The hide is scheduled only during playback, so paused controls stay visible.
        if (videoView.isPlaying())
            scheduleHideControls(4000);
    }

    private void togglePlayPause(View v) {

        // The listener receives 4 on a user pause and 5 on a user play; starting also removes the
        // thumbnail.
        if (videoView.isPlaying()) {
            setPlayState(false);
            if (stateListener != null)
                stateListener.onVideoStateChanged(4);
        } else {
            hideThumbnail();
            setPlayState(true);
            if (stateListener != null)
                stateListener.onVideoStateChanged(5);

        }
    }

    /**
     * Sets the visibility of the video controls.
     *
     * @param visible
     */
    protected void setControlsVisibility(boolean visible) {

        // The listener is always told; while an ad plays, requests to show are ignored but
        // requests to hide are still applied, and showing also hides the spinner.
        if (controlsListener != null) {
            controlsListener.setControlsVisible(visible);
        }
        if (!adPlaying || !visible) {
            setupPausePlayControls(visible);
            if (visible) {
                progressBar.setVisibility(GONE);
            }
            boolean liveControlsVisible = visible && isLiveStream;
            qualityControl.gone(liveControlsVisible);
        }
    }

    protected void setupPausePlayControls(boolean visible) {
        int controlsVisibility = visible ? VISIBLE : GONE;
        // The live button appears only for live streams while the controls are visible.
        playButton.setVisibility(controlsVisibility);
        playbackControls.setVisibility(controlsVisibility);
        int liveBtnVisibility = visible & isLiveStream ? VISIBLE : GONE;
        liveButton.setVisibility(liveBtnVisibility);
    }

    /**
     * Updates the visibility of the location restricted view.
     *
     * @param restricted
     */
    private void setRestrictedVisible(boolean restricted) {
        // Passing false hides the error panel, which also shows the spinner and notifies the
        // listener with -1.
        showErrorMessage(restricted, null, null);
    }


    private void showErrorMessage(boolean show, String title, String message) {
        showErrorWithAction(show, title, message, false);
    }

    private void showErrorWithAction(boolean show, String title, String message, boolean showButton) {

        // Showing an error re-allows autoplay; the listener gets -1 on every call, show or hide,
        // and the spinner and panel always have opposite visibility.
        if (show) {
            CricketApp.getMediaManager().setAutoPlayAllowed(true);
        }
        if (stateListener != null)
            stateListener.onVideoStateChanged(-1);
        progressBar.setVisibility(show ? GONE : VISIBLE);
        locationErrorView.setVisibility(show ? VISIBLE : GONE);

        if (show) {
            TextView locationTitle = (TextView) locationErrorView.findViewById(R.id.txt_location_error_title);
            locationTitle.setText(title);
            TextView locationMessage = (TextView) locationErrorView.findViewById(R.id.txt_location_error);
            locationMessage.setText(message);
            Button locationSettings = (Button) locationErrorView.findViewById(R.id.btn_enable_gps);
            // The settings button is wired only when showButton is true; showErrorMessage always
            // passes false, so it is hidden on every path here.
            locationSettings.setVisibility(showButton ? VISIBLE : GONE);
            if (showButton) {
                locationSettings.setOnClickListener(v -> openLocationSettings(v));
            }
        }
    }

    private void openLocationSettings(View view) {
        // Opens the system location settings screen from this view's context.
        Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getContext().startActivity(locIntent);
    }

    /**
     * Registers for the video player events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void registerEventListeners() {


        // The touch listener returns false, so touches still reach the player; the five event
        // types below are all routed to processEvent.
        videoView.setOnTouchListener((v, event) -> onVideoTouch(v, event));
        videoView.getEventEmitter().on("didSetVideo", this);
        videoView.getEventEmitter().on("progress", this);
        videoView.getEventEmitter().on("didPlay", this);
        videoView.getEventEmitter().on("didSeekTo", this);
        videoView.getEventEmitter().on("completed", this);

    }


    private boolean onVideoTouch(View v, MotionEvent event) {
        // Only a press during playback shows the controls, which then auto-hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (videoView.isPlaying()) {
                showControls();
            }
        }
        return false;
    }

    /**
     * Receives video player playback state events.
     */
    @Override
    public void processEvent(Event e) {
        // Dispatches on the event type string; types not listed are ignored.
        String eventType = e.getType();
        if (eventType.equals("didSetVideo")) {
            onVideoReady();
        } else if (eventType.equals("progress")) {
            onPlayheadProgress(e.getIntegerProperty("playheadPosition"));
        } else if (eventType.equals("didPlay")) {
            onVideoPlaying(e);
        } else if (eventType.equals("didSeekTo")) {
            onSeekCompleted();
        } else if (eventType.equals("completed")) {
            onVideoCompleted();
        }
    }


    /**
     * Moves the quality control view further down.
     */
    public void setActionBarOverlay(boolean b) {
        // Places the quality control 8 dp, converted to pixels, from its parent's top.
        View view = qualityControl.getView();
        if (view != null) {

            view.setY(CommonUtils.dpToPx(getContext(), 8.0F));
        }
    }

    /**
     * Called when the video has been loaded into the player.
     */
    protected void onVideoReady() {
        // Three cases: autoplay without keepPaused starts playback, no autoplay shows the
        // thumbnail and play button, and autoplay with keepPaused just shows the controls.
        videoLoaded = true;
        if (autoPlay && !keepPaused) {
            hideThumbnail();
            setPlayState(true);
        } else if (!autoPlay) {

            showThumbnail();
        } else {

            setControlsVisibility(true);
        }

        if (stateListener != null)
            stateListener.onVideoStateChanged(STATE_READY);

        // The resume seek is issued after READY is reported; seekPending stays true until
        // onSeekCompleted sees the seek finish.
        if (seekPending) {
            videoView.seekTo(startPosition);
            hideThumbnail();
        }
    }

    public void resumePlayback() {
        setPlayState(true);
    }

    /**
     * Called on video playhead progress changes.
     *
     * @param position New playhead position, in milliseconds
     */
    protected void onPlayheadProgress(int position) {
        // Each progress event allows autoplay again, reports PROGRESS and resets the app-wide
        // saved position.
        CricketApp.getMediaManager().setAutoPlayAllowed(true);
        if (stateListener != null)
            stateListener.onVideoStateChanged(STATE_PROGRESS);
        CricketApp.savedVideoPosition = 0;
        int duration = videoView.getDuration();
        // For non-live videos the bar's maximum follows the player duration whenever they differ;
        // live streams grow it in updateSeekPosition instead.
        if (seekBar.getMax() != duration) {
            if (!isLiveStream) {

                seekBar.setMax(duration);
                durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        }
        updateBufferState(position);
        updateSeekPosition(position);

        // A live stream that plays while logged out is stopped, the login screen opens, the
        // hosting VideoPlayerActivity is finished and onPlaybackStopped gets reason 2.
        if (isLiveStream) {
            if (!CricketApp.getAppState().isLoggedIn()) {
                setPlayState(false);
                setControlsVisibility(false);
                SocialConnectActivity.launch(getContext(),
                        SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                if (getContext() instanceof VideoPlayerActivity) {
                    ((VideoPlayerActivity) getContext()).finish();
                }
                onPlaybackStopped(2);
                AnalyticsTracker.newInstance().trackScreen("nap/preview/ended");
                return;
            }
        }
    }


    /**
     * Called when the video starts playing.
     */
    private void onVideoPlaying(Event e) {
        // Sets the bar maximum and duration label from the player whenever playback starts, live
        // streams included.
        int duration = videoView.getDuration();
        seekBar.setMax(duration);
        durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    /**
     * Called when a video seek request is completed.
     */
    private void onSeekCompleted() {

        // Only the resume seek from onVideoReady is handled: the video is paused at the resume
        // point with controls shown, and the label uses startPosition; user drags and goLive find
        // seekPending false.
        if (seekPending) {
            setPlayState(false);
            setControlsVisibility(true);

            updateSeekPosition(startPosition);
            seekPending = false;
        }
    }

    /**
     * Called when a video has completed playback.
     */
    private void onVideoCompleted() {
        // Resets both the local and app-wide positions, rewinds, stops and empties the player, so
        // playing again needs a new loadVideo.
        setPlayState(false);
        startPosition = 0;
        CricketApp.savedVideoPosition = 0;
        videoView.seekTo(0);
        videoView.stopPlayback();
        updateSeekPosition(0);
        videoView.clear();
        if (stateListener != null)
            stateListener.onVideoStateChanged(STATE_COMPLETED);
    }

    /**
     * Updates the progress bar visibility based on the seek position.
     *
     * @param position
     */
    private void updateBufferState(int position) {
        // The spinner appears once the same position has arrived three more times in a row, e.g.
        // 5000, 5000, 5000, 5000 after a change; any new position hides it and resets the count.
        if (lastPosition == position) {
            stuckCount++;
            if (stuckCount > 2) {
                progressBar.setVisibility(VISIBLE);
            }
        } else {
            stuckCount = 0;
            progressBar.setVisibility(GONE);
            lastPosition = position;
        }
    }

    /**
     * Updates the seek position and/or seek bar max value.
     *
     * @param position
     */
    private void updateSeekPosition(int position) {
        // For non-live videos the maximum is set only while it is 0 or less; for live streams it
        // grows to the furthest position seen, e.g. max 60000 and position 61000 gives max 61000
        // and a duration label of 01:01.
        int duration = videoView.getDuration();
        if (!isLiveStream) {
            if (seekBar.getMax() <= 0) {
                // Reduce redundant time and progress updates
                seekBar.setMax(duration);
                durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else if (seekBar.getMax() < position) {

            seekBar.setMax(position);
            // It is only live,so it is safe to put playhead position in the duration text
            durationText.setText(DateUtils.formatElapsedTime(position / 1000));
        }
        positionText.setText(DateUtils.formatElapsedTime(timeFormatBuilder, (position / 1000)));
        seekBar.setProgress(position);
    }

    /**
     * Updates the video player preview image.
     *
     * @param imageUrl
     */
    public void setThumbnail(String imageUrl) {

        // Loads the preview image through the app's image loader with cropping requested.
        thumbnailView.setImageUrl(imageUrl, CricketApp.getImageLoader());
        thumbnailView.setRequestCrop(true);
    }

    /**
     * Shows the video thumbnail image and play button.
     */
    private void showThumbnail() {
        // The play button is shown without the playback bar so the viewer taps to start;
        // togglePlayPause hides the thumbnail again.
        thumbnailView.setVisibility(VISIBLE);
        playbackControls.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Hides the video thumbnail image.
     */
    private void hideThumbnail() {
        thumbnailView.setVisibility(GONE);
    }

    /**
     * Performs the setup required to enable ads using the FreeWheel SDK.
     */
    private void setupFreeWheel() {

        // Runs only in FreeWheel mode and casts the context to Activity, so the view must then
        // live in an Activity; the emitter must already be assigned.
        if (adsMode == VIDEO_ADS.ADS_FREEWHEEL) {
            freeWheelController = new FreeWheelController((Activity) this.getContext(), videoView, eventEmitter);
            freeWheelController.setAdURL("http://5bb3d.v.fwmrm.net");
            freeWheelController.setAdNetworkId(375613);
            freeWheelController.setProfile("375613:MSN_AU_Android_Live");
            freeWheelController.setSiteSectionId("cricketaustralia_general");
            registerFreeWheelListener();
            freeWheelController.enable();
        }
    }

    /**
     * Registers for the FreeWheel ad request event.
     */
    private void registerFreeWheelListener() {
        eventEmitter.on("freewheelWillSubmitAdRequest", event -> onFreeWheelAdRequest(event));
    }

    /**
     * Called when a FreeWheel ad request is about to be submitted.
     *
     * @param e
     */
    private void onFreeWheelAdRequest(Event e) {
        // Hides the spinner, hides the black overlay after 3 s, and sets the ad context's video
        // asset to the current videoId (a fixed id when empty), the duration in seconds, and a
        // random non-negative int.
        if (e.getType().equals("freewheelWillSubmitAdRequest")) {

            Video video = (Video) e.properties.get("video");
            IAdContext context = (IAdContext) e.properties.get("adContextKey");
            IConstants constants = context.getConstants();
            progressBar.setVisibility(GONE);
            handler.postDelayed(() -> hideBlackOverlayDelayed(), 3000);
            context.setVideoAsset(
                    TextUtils.isEmpty(videoId) ? "4004562591001" : videoId,
                    video.getDuration() / 1000, null,
                    constants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                    (int) Math.floor(Math.random() * Integer.MAX_VALUE),
                    0, constants.ID_TYPE_CUSTOM(), 0, constants.VIDEO_ASSET_DURATION_TYPE_EXACT());

        }
    }

    /**
     * Delayed hide of the black background overlay.
     */
    private void hideBlackOverlayDelayed() {
        setBlackOverlayVisible(false);
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isVideoPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * Updates the visibility of the black background overlay.
     *
     * @param visible If true, the black overlay is shown, otherwise it is hidden.
     */
    public void setBlackOverlayVisible(boolean visible) {
        // Null-checked so it is harmless when the overlay was not found, and only touches the view
        // when the visibility actually changes.
        if (blackOverlay != null && visible != (blackOverlay.getVisibility() == VISIBLE)) {
            blackOverlay.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Initialises the DFP IMA Component to be used to display any applicable video ads during playback.
     *
     * @param eventEmitter
     * @param videoView
     */
    private void setupAds(EventEmitter eventEmitter, BrightcoveExoPlayerVideoView videoView) {
        // Live streams take their ad setting from getPreRollLiveUrl(), everything else from
        // getPreRollVodUrl(). Ads are set up only in DFP mode, only with a non-empty value, and only
        // while no IMA component exists.
        String adsUrl = isLiveStream ? CricketApp.getPreRollLiveUrl() : CricketApp.getPreRollVodUrl();
        if (imaComponent == null && adsMode == VIDEO_ADS.ADS_DFP && !TextUtils.isEmpty(adsUrl)) {
            final ImaSdkFactory imaFactory = ImaSdkFactory.getInstance();

            // The ad listeners are added once for the lifetime of this view; their lambdas keep
            // the factory and player captured at the first call.
            if (!adListenersRegistered) {
                eventEmitter.on("adStarted", event -> onAdStarted(event));
                eventEmitter.on("didFailToPlayAd", event -> onAdFailedToPlay(event));
                eventEmitter.on("adCompleted", event -> onAdCompleted(event));
                eventEmitter.on("adsRequestForVideo", event ->
                        onAdsRequestForVideo(imaFactory, videoView, eventEmitter, event));
                adListenersRegistered = true;
            }

            imaComponent = new GoogleIMAComponent(videoView, eventEmitter, true);
        }
    }

    /**
     * Called when the ad request is made and used to set the adTag url to use as media
     *
     * @param videoView    The video player view
     * @param eventEmitter The event emitter to which listeners can subscribe
     * @param event        The event raised indicating this callback is expected
     */
    private void onAdsRequestForVideo(ImaSdkFactory imaFactory, final BrightcoveExoPlayerVideoView videoView, EventEmitter eventEmitter, Event event) {
        // Builds one ads request for adTagUrl, shown inside the player view through the current
        // IMA component's ad player, and answers the event with it so IMA can continue;
        // imaComponent must not be null here.
        final AdDisplayContainer adContainer = imaFactory.createAdDisplayContainer();
        adContainer.setPlayer(imaComponent.getVideoAdPlayer());
        adContainer.setAdContainer(videoView);
        final AdsRequest request = imaFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adContainer);
        final ArrayList<AdsRequest> adsRequests = new ArrayList<>(1);

        adsRequests.add(request);
        event.properties.put("adsRequests", adsRequests);
        eventEmitter.respond(event);
    }

    /**
     * AdComplete callback
     */
    private void onAdCompleted(Event event) {
        // The top margin is reset only if an ad start had set it, and adPlaying is cleared so the
        // controls can be shown again.
        if (adPlaying) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = 0;
        }
        adPlaying = false;
        OmLogger.verbose(TAG, event.getType());
    }

    /**
     * AdFailed callback
     */
    private void onAdFailedToPlay(Event event) {
        // Same reset as onAdCompleted, so a failed ad does not leave the margin or the blocked
        // controls behind.
        if (adPlaying) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = 0;
        }
        adPlaying = false;
        OmLogger.verbose(TAG, event.getType());
    }

    /**
     * Adds space above the video while an ad is playing.
     */
    private void onAdStarted(Event event) {
        // The adPlaying check applies the 24 dp margin once per ad; the overlay and spinner are
        // hidden so the ad is visible.
        if (!adPlaying) {
            ((LayoutParams) videoView.getLayoutParams()).topMargin = CommonUtils.dpToPx(getContext(), 24.0F);
        }
        adPlaying = true;
        setBlackOverlayVisible(false);
        progressBar.setVisibility(GONE);
        OmLogger.verbose(TAG, event.getType());
    }

    /**
     * Builds the ad tag URL passed to IMA from the player's current size (0 by 0 when there is no
     * player), the replay and live flags, and the video id.
     */
    private String buildTrackingData() {
        int width = 0, height = 0;
        final BrightcoveExoPlayerVideoView player = videoView;
        if (player != null) {
            width = player.getWidth();
            height = player.getHeight();
        }

        return VastAdUrlBuilder.create()
                .setWidth(width).setHeight(height)
                .setReplay(isReplay)
                .setLive(isLiveStream)
                .setContentId(videoId)
                .build();
    }

    /**
     * Sets the listener for controls visibility changes.
     *
     * @param listener
     */
    public void setControlsListener(ControlsVisibilityListener listener) {
        this.controlsListener = listener;
    }

    /**
     * Ad integration used by this view: none, IMA through setupAds, or FreeWheel through
     * setupFreeWheel.
     */
    public enum VIDEO_ADS {
        ADS_NONE,
        ADS_DFP,
        ADS_FREEWHEEL
    }

    private void detectAdsMode() {
        // Switches to IMA ads when pre-rolls are enabled; otherwise the mode stays ADS_NONE.
        if (CricketApp.arePreRollsEnabled()) {
            this.adsMode = VIDEO_ADS.ADS_DFP;
        }
    }

    /**
     * Called after this view has been inflated, allowing any additional customisations of children to be made.
     * For example, additional controls/buttons may be added as needed.
     */
    protected void onPostInflate() {
    }
}
