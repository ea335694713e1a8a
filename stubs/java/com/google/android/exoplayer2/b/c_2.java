// Stand-in for ExoPlayer 2.7's trackselection.DefaultTrackSelector under its shrunk name "b.c_2" (not
// served here): keeps the factory its track selections come from (the stand-in player has no tracks).
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class c_2 extends TrackSelector {

    public final TrackSelection.Factory trackSelectionFactory;

    public c_2(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
