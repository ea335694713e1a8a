// Stand-in for ExoPlayer 2.7's SimpleExoPlayer (not served here); the player itself is "ab", the
// shrunk name that part of the code uses for the same class.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class SimpleExoPlayer extends ab {

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        super(renderersFactory, trackSelector, loadControl);
    }
}
