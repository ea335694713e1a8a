// Stand-in for ExoPlayer 2.7's trackselection.DefaultTrackSelector (not served here); the selector
// itself is "b.c_2", the shrunk name that part of the code uses for the same class.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.b.c_2;

public class DefaultTrackSelector extends c_2 {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }
}
