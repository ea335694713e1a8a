// Stand-in for ExoPlayer 2.7's trackselection.DefaultTrackSelector (not served here): keeps the
// factory its track selections come from (the stand-in player has no tracks).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
