// Stand-in for ExoPlayer 2.7's trackselection.TrackSelection (not served here).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Declares three of the many methods ExoPlayer's TrackSelection has.
 */
public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    int getSelectedIndex();

    Format getFormat(int index);

    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs);
}
