// Stand-in for ExoPlayer 2.7's SimpleExoPlayer under its shrunk name "ab" (ExoPlayer 2.7 is not
// served here). A plain player: it keeps the state it is given and tells its listeners, but loads
// and decodes nothing, so it stays buffering once prepared and has no timeline, tracks or formats.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.a.d;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

public class ab implements Player {

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Renderer[] renderers;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;
    private AudioAttributes audioAttributes = AudioAttributes.DEFAULT;

    protected ab(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        renderers = renderersFactory.createRenderers(new Handler(looper), null);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        setPlaybackState(STATE_BUFFERING);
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

    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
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

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public long getContentPosition() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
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

    public d getVideoDecoderCounters() {
        return null;
    }

    public d getAudioDecoderCounters() {
        return null;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
