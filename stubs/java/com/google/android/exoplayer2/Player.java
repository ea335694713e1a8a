// Stand-in for ExoPlayer 2.7's Player (not served here): the playback states and the listener types.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * The library's Player also declares the playback methods, such as getPlaybackState and
 * setPlayWhenReady. This stub declares none, so SimpleExoPlayer's methods cannot be called through
 * a Player reference.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();
    }

    /** A listener that ignores every event; subclasses override the ones they need. */
    abstract class DefaultEventListener implements EventListener {
        @Override public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }
        @Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
        @Override public void onLoadingChanged(boolean isLoading) { }
        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }
        @Override public void onRepeatModeChanged(int repeatMode) { }
        @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }
        @Override public void onPlayerError(ExoPlaybackException error) { }
        @Override public void onPositionDiscontinuity(int reason) { }
        @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
        @Override public void onSeekProcessed() { }
    }
}
