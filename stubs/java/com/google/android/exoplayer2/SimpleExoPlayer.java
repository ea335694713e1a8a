// Stand-in for ExoPlayer 2.7's SimpleExoPlayer (ExoPlayer 2.7 is not served here). A plain player:
// it keeps the state it is given and tells its listeners. Prepared, it reads the source's manifest:
// once read it is ready and its position runs with the clock while it plays, a failed read is a
// source error. It decodes nothing and has no timeline, tracks or formats.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Renderer[] renderers;
    private final Handler handler;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;
    private long positionMs;
    private long playingSinceMs = -1;
    private AudioAttributes audioAttributes = AudioAttributes.DEFAULT;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        renderers = renderersFactory.createRenderers(handler, null);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        positionMs = 0;
        setPlaybackState(STATE_BUFFERING);
        load(mediaSource);
    }

    /** Reads the source's manifest on another thread and reports the outcome on the player's. */
    private void load(MediaSource source) {
        Uri uri = source instanceof HlsMediaSource ? ((HlsMediaSource) source).uri
                : source instanceof DashMediaSource ? ((DashMediaSource) source).uri
                : source instanceof SsMediaSource ? ((SsMediaSource) source).uri
                : source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).uri : null;
        // Ready here only means that the URI's whole body could be read; the library's player
        // parses and buffers the media and becomes ready once its renderers have data. A source of
        // any other type gives a null URI, which is read as the URL "null" and fails as a source
        // error.
        new Thread(() -> {
            IOException error = null;
            try (InputStream in = new URL(String.valueOf(uri)).openStream()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the whole manifest
                }
            } catch (IOException e) {
                error = e;
            }
            IOException failure = error;
            handler.post(() -> {
                if (mediaSource != source) {
                    return;
                }
                if (failure == null) {
                    setPlaybackState(STATE_READY);
                    return;
                }
                mediaSource = null;
                setPlaybackState(STATE_IDLE);
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, failure));
                }
            });
        }, "player-load").start();
    }

    public void stop() {
        if (mediaSource != null) {
            mediaSource = null;
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
        }
        setPlaybackState(STATE_IDLE);
    }

    /**
     * Listeners are dropped without any callback, and no renderers are released as they are in the
     * library's release().
     */
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        playingSinceMs = -1;
        listeners.clear();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * The volume is only stored here; the library passes it on to its audio renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    /** No timeline is ever loaded, so there is no dynamic window. */
    public boolean isCurrentWindowDynamic() {
        return false;
    }

    /**
     * Always unknown here; the library gives the current window's duration once the timeline is
     * known.
     */
    public long getDuration() {
        return C.TIME_UNSET;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getCurrentPosition() {
        return positionMs + (playingSinceMs >= 0 ? SystemClock.elapsedRealtime() - playingSinceMs : 0);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** No track is ever enabled, so there are no formats and no decoder counters. */
    public Format getVideoFormat() {
        return null;
    }

    public Format getAudioFormat() {
        return null;
    }

    public DecoderCounters getVideoDecoderCounters() {
        return null;
    }

    public DecoderCounters getAudioDecoderCounters() {
        return null;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        // the position runs while ready and playing
        positionMs = getCurrentPosition();
        playingSinceMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
