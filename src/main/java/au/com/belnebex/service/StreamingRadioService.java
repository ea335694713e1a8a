/*
 * Streams live HLS radio as a started service and returns an empty binder to clients that bind.
 * For a play command, onStartCommand stores the stream extras and result receivers, then queues
 * every intent that has an action on one worker HandlerThread, where handleIntent dispatches play,
 * stop, toggle, auto pause and resume, info and launch commands. The int state (0 playing, 1
 * stopped, 2 paused, 3 buffering) is sent with the extras to each registered ResultReceiver after
 * every change, and RadioNotifications is told to show, update or cancel the foreground
 * notification. Audio focus changes and ExoPlayer callbacks also move the state, and startPlayback
 * takes audio focus and a Wi-Fi lock.
 */
package au.com.belnebex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.CommonUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bralevik.common.util.OmLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Service class for managing Radio Streaming Function
 */
public class StreamingRadioService extends Service implements AudioManager.OnAudioFocusChangeListener, Player.EventListener
{
    /**
     * Has no members, so a bound client gets only the connection.
     */
    public class LocalBinder extends Binder
    {
    }

    public static final String TAG = "StreamingRadioService";

    private final IBinder binder = new LocalBinder();

    /**
     * Keyed by the extra name the receiver arrived under, so at most two are held, and a newer
     * receiver under the same key replaces the older one.
     */
    private final Map<String, ResultReceiver> receivers = new HashMap<>();

    private Looper workerLooper;
    private WorkerHandler workerHandler;
    /**
     * Built in startPlayback; released in stopPlayback, pausePlayback and the lambda posted by
     * onStartCommand.
     */
    SimpleExoPlayer player             = null;
    private String         streamUrl          = null;
    private String         streamId           = null;
    /**
     * Bundle from the latest RadioPlay intent. It supplies "RadioUrl" and "RadioStreamId", gives
     * the notification its title and text, and is sent to receivers with every state.
     */
    private Bundle         extras             = null;
    private AudioManager   audioManager;
    private WifiManager.WifiLock wifiLock;
    /**
     * Set true only when onLoadingChanged reports loading, and cleared by startPlayback and
     * stopPlayback. pausePlayback stops the player only while this is true.
     */
    private boolean playing = false;
    /**
     * resumeOnFocus is set when a focus loss pauses playback, and autoPaused when AutoRadioPause
     * does. Each lets only its matching event restart the stream.
     */
    private boolean resumeOnFocus  = false;
    private boolean autoPaused     = false;
    // 0 = playing, 1 = stopped, 2 = paused, 3 = buffering
    private int state = 1;


    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        OmLogger.info(TAG, "PlayBack Service created");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // Full Wi-Fi mode keeps the radio connected for streaming while the device would otherwise
        // let Wi-Fi sleep.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "ca_wifi_lock");
        // One release lets go however many plays acquired it.
        wifiLock.setReferenceCounted(false);

        // Every command runs on this single thread in arrival order, away from the main thread.
        // onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("PlaybackService:WorkerThread");
        thread.start();
        workerLooper = thread.getLooper();
        workerHandler = new WorkerHandler(workerLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            OmLogger.info(TAG, "Action received: " + action);
            if (action != null)
            {
                if (action.equals("RadioPlay") && intent.getExtras() != null)
                {
                    // Extract bundle from intent and assign to extras on service.
                    // Assigning info before handleIntent ensures notification
                    // has correct title and text data.
                    extras = intent.getExtras();

                    // If player is available and ID has changed, it is released on the worker, which
                    // may be using it, and cleared before the new stream's player is built there.
                    if (player != null && streamId != null && !streamId.equals(extras.getString("RadioStreamId")))
                    {
                        workerHandler.post(() ->
                        {
                            if (player != null)
                            {
                                player.release();
                                player = null;
                            }
                        });
                    }

                    // If the new extras lack "RadioUrl", streamUrl becomes null and startPlayback
                    // then does nothing.
                    streamUrl = extras.getString("RadioUrl");
                    streamId = extras.getString("RadioStreamId");
                    registerReceivers(intent);
                }

                // RadioPlay is queued like any other action. For example, RadioPlay with a new
                // stream id first posts the release of the old player, then this message, so the
                // old player is gone before startPlayback builds the new one.
                Message msg = workerHandler.obtainMessage();
                msg.obj = intent;
                workerHandler.sendMessage(msg);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        // Receivers hear the stopped state and the notification is cancelled before the looper
        // quits; quitting discards any messages still queued.
        stopPlayback();

        if (workerLooper != null)
        {
            workerLooper.quit();
        }

        OmLogger.info(TAG, "PlayBack Service Destroy");

        super.onDestroy();
    }

    /**
     * Does nothing while streamUrl is null. Otherwise it replaces any old player, prepares an HLS
     * source from streamUrl and enters state 3 with the buffering notification; onLoadingChanged
     * later moves the state to 0. Exceptions are only logged, so a failure midway leaves whatever
     * state was already set.
     */
    public void startPlayback()
    {
        if (streamUrl != null)
        {
            try
            {
                playing = false;

                if (player != null)
                {
                    player.stop();
                    player.release();
                }

                player = createPlayer();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "Example Radio",bandwidthMeter);

                // Must follow createPlayer, because the attributes are set on the new player.
                applyStreamType(AudioManager.STREAM_MUSIC);
                HlsMediaSource audioSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(streamUrl), null, null);
                player.prepare(audioSource);
                // Registers this service so that its onLoadingChanged and onPlayerError hear from
                // this player.
                player.addListener(this);

                state = 3;
                notifyReceivers();
                updateNotification("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION",
                        extras);
                OmLogger.info(TAG, "Buffering... ");
                // start player in the buffering state...
                player.setPlayWhenReady(true);
                // Request audio focus for playback; this service listens
                // for focus changes, e.g. an alarm
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                wifiLock.acquire();
            }
            catch (IllegalArgumentException ex)
            {
                OmLogger.verbose(TAG, ex.toString());
            }
            catch (IllegalStateException ex)
            {
                OmLogger.verbose(TAG, ex.toString());
            }
            catch (Exception ex)
            {
                OmLogger.verbose(TAG, ex.toString());
            }
        }
    }

    public void stopPlayback()
    {
        // Receivers hear the stopped state first, then the notification is cancelled.
        state = 1;
        notifyReceivers();
        // A null bundle leaves extras as it is, because updateNotification copies the bundle only
        // when extras is null.
        updateNotification("au.com.belnebex.ACTION_HIDE_PLAYING_NOTIFICATION", null);

        // Releasing the player, Wi-Fi lock and audio focus and calling stopSelf happen only when a
        // player exists; stopForeground runs either way.
        if (player != null)
        {
            player.release();

            if (playing)
            {
                playing = false;
            }

            if (wifiLock.isHeld())
            {
                wifiLock.release();
            }

            audioManager.abandonAudioFocus(this);
            OmLogger.info(TAG, "Stop");
            stopSelf();
        }

        // Leave the foreground state and remove its notification
        stopForeground(true);

    }

    /**
     * State 3 is only set after a player was created, but a new stream id with no URL clears the
     * player without building another. Resuming always goes through startPlayback, which builds a
     * fresh player.
     */
    private void pausePlayback()
    {
        if (state == 3 && player != null)
        {
            player.release();
        }

        // Receivers get state 2, and the notification switches to its paused form with a play
        // icon.
        state = 2;
        notifyReceivers();
        updateNotification("au.com.belnebex.ACTION_SHOW_PAUSED_NOTIFICATION", extras);

        if (player != null && playing)
        {
            try
            {
                player.stop();
                OmLogger.info(TAG, "Pause");
            }
            catch (IllegalStateException ex)
            {
                OmLogger.error(TAG, "Pause error: " + ex.getMessage());
            }
        }

        // Audio focus is kept while paused; only stopPlayback abandons it.
        if (wifiLock.isHeld())
        {
            wifiLock.release();
        }
    }

    /**
     * Handles the commands sent to the service on the worker thread
     *
     * @param intent
     *            the intent carrying the command as its action
     */
    protected void handleIntent(Intent intent)
    {
        // The action is not null here, because onStartCommand queues only intents that have one.
        // Unknown actions are ignored.
        if (intent != null)
        {
            String action = intent.getAction();
            if (action.equals("RadioPlay"))
            {
                startPlayback();
            }
            else if (action.equals("RadioStop"))
            {
                stopPlayback();
            }
            else if (action.equals("RadioToggle"))
            {
                // Toggle trace: from 0 or 3 it pauses to 2; from 2 startPlayback moves to 3; from
                // 1 stopPlayback runs again, resending the stopped state and cancelling the
                // notification.
                if (state == 3 ||
                        state == 0)
                {
                    pausePlayback();
                }
                else if (state == 2)
                {
                    startPlayback();
                }
                else if (state == 1)
                {
                    stopPlayback();
                }
            }
            else if (action.equals("AutoRadioPause"))
            {
                if (state == 0 ||
                        (state == 3) )
                {
                    pausePlayback();
                    // Set after the pause, so AutoRadioResume restarts only a pause that this
                    // action caused; otherwise the resume does nothing.
                    autoPaused = true;
                }
            }
            else if (action.equals("AutoRadioResume"))
            {
                if (autoPaused)
                {
                    startPlayback();
                    autoPaused = false;
                }
            }
            else if (action.equals("GetRadioInfo"))
            {
                // Registers any receivers carried by this intent, then sends the current state and
                // extras to all registered receivers.
                replyRadioInfo(intent);
            }
            else if (action.equals("LaunchRadioScreen"))
            {
                // Tapping the notification sends LaunchRadioScreen to this service, which opens
                // the radio screen with the stored extras.
                updateNotification("au.com.belnebex.ACTION_LAUNCH_RADIO_SCREEN", extras);
            }
        }
    }

    private void replyRadioInfo(Intent intent)
    {
        registerReceivers(intent);

        notifyReceivers();
    }

    /**
     * Each receiver gets the state as its result code, with extras as data. extras is null until a
     * first RadioPlay carries it.
     */
    private void notifyReceivers()
    {
        if (receivers.size() == 0)
        {
            return;
        }
        for (ResultReceiver receiver : receivers.values())
        {
            receiver.send(state, extras);
        }
    }

    /**
     * bundles is used only while no extras are stored; after that the stored extras are used.
     * Actions outside the four handled here do nothing.
     */
    private void updateNotification(String action, Bundle bundles)
    {
        if (extras == null)
        {
            extras = bundles;
        }
        if (action.equals("au.com.belnebex.ACTION_LAUNCH_RADIO_SCREEN"))
        {
            // Whether MainActivity is running decides if the dummy or the splash activity opens.
            RadioNotifications.launchRadioScreen(this, extras, CommonUtils.isActivityRunning(MainActivity.class));
        }
        else if (action.equals("au.com.belnebex.ACTION_HIDE_PLAYING_NOTIFICATION"))
        {
            RadioNotifications.cancelNotification(this);
        }
        else if (action.equals("au.com.belnebex.ACTION_SHOW_PLAYING_NOTIFICATION") ||
                 action.equals("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION") ||
                 action.equals("au.com.belnebex.ACTION_SHOW_PAUSED_NOTIFICATION"))
        {
            RadioNotifications.showNotification(this, action, extras);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // Handled on the worker, like every command, so player and state change on one thread.
        if (Looper.myLooper() != workerLooper)
        {
            workerHandler.post(() -> onAudioFocusChange(focusChange));
            return;
        }
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // Resume playback
                if (resumeOnFocus && (state == 1 ||
                        state == 2))
                {
                    startPlayback();
                    resumeOnFocus = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus: pause playback and resume once focus is regained
                if (state != 1 && state != 2)
                {
                    pausePlayback();
                    resumeOnFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated
                // level
                if (state == 0)
                {
                    // The volume is left unchanged
                }
                break;
            default:
                OmLogger.error(TAG, "Unknown type of focus change");
        }
    }

    /**
     * Reads two optional ResultReceiver extras and stores each under its own key. An absent extra
     * leaves the existing entry in place.
     */
    private void registerReceivers(Intent intent)
    {
        ResultReceiver resultReceivers = intent.getParcelableExtra(
                "ResultReceivers");

        ResultReceiver radioOperationReceiver = intent.getParcelableExtra(
                "RadioOperationReceiver");

        if (radioOperationReceiver != null)
        {
            receivers.put("RadioOperationReceiver", radioOperationReceiver);
        }

        if (resultReceivers != null)
        {
            receivers.put("ResultReceivers", resultReceivers);
        }
    }

    /**
     * Passes each queued message to handleIntent on the worker looper; msg.obj must be an Intent.
     */
    @SuppressLint("HandlerLeak")
    private final class WorkerHandler extends Handler
    {
        public WorkerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            handleIntent((Intent) msg.obj);
        }
    }

    /**
     * Returns an unprepared player that uses adaptive track selection driven by a bandwidth meter;
     * startPlayback gives it the source.
     */
    private SimpleExoPlayer createPlayer()
    {
        // setup player
        DefaultBandwidthMeter playerBandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(playerBandwidthMeter);

        return ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(trackSelectionFactory));
    }

    /**
     * Of the remaining listener callbacks, only onLoadingChanged and onPlayerError change state;
     * the rest only log or do nothing.
     */
    @Override
    public void onSeekProcessed()
    {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
    {
        OmLogger.debug("RADIO", "onTimelineChanged#"+reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        OmLogger.debug("RADIO", "onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        OmLogger.debug("RADIO", "onLoadingChanged");
        // Any start of loading counts as playback starting: playing is set, the state becomes 0
        // and the playing notification is shown. Loading turning false is ignored.
        if(isLoading){
            OmLogger.info(TAG, "Playing");
            playing = true;

            state = 0;
            notifyReceivers();
            updateNotification("au.com.belnebex.ACTION_SHOW_PLAYING_NOTIFICATION",
                    extras);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        OmLogger.debug("RADIO", "onPlayerStateChanged");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode)
    {
        OmLogger.debug("RADIO", "onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
    {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        OmLogger.debug("RADIO", "onPlayerError"+error);
        // A failed stream ends as a stop does: receivers and the notification show it, and the
        // player and locks are let go.
        stopPlayback();
    }

    @Override
    public void onPositionDiscontinuity(int reason)
    {
        OmLogger.debug("RADIO", "onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
        OmLogger.debug("RADIO", "onPositionDiscontinuity");
    }

    /**
     * Converts a legacy stream type into ExoPlayer content type and usage. For STREAM_MUSIC that
     * is music content with media usage, applied to the current player.
     */
    private void applyStreamType(int stream)
    {
        int contentType = Util.getAudioContentTypeForStreamType(stream);
        int usage = Util.getAudioUsageForStreamType(stream);
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        AudioAttributes attrs = builder.setContentType(contentType).setUsage(usage).build();
        player.setAudioAttributes(attrs);
    }
}
