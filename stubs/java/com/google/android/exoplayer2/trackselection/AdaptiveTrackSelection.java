// Stand-in for ExoPlayer 2.7's trackselection.AdaptiveTrackSelection (not served here): the tracks
// are held by descending bitrate and the highest one within 3/4 of the bandwidth estimate is picked
// (800 kbit/s is assumed while there is no estimate).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.Arrays;

/**
 * Picks the highest-bitrate track within three quarters of the bandwidth estimate (800 kbit/s with
 * no estimate), else the lowest, as ExoPlayer does; unlike ExoPlayer, updateSelectedTrack ignores
 * its position and buffer arguments, so a new estimate switches tracks at once instead of waiting
 * on the buffered duration.
 */
public class AdaptiveTrackSelection implements TrackSelection {

    private static final long DEFAULT_MAX_INITIAL_BITRATE = 800000;
    private static final float BANDWIDTH_FRACTION = 0.75f;

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }

    private final BandwidthMeter bandwidthMeter;
    private final Format[] formats;
    private int selectedIndex;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
        formats = new Format[tracks.length];
        for (int index = 0; index < tracks.length; index++) {
            formats[index] = group.getFormat(tracks[index]);
        }
        Arrays.sort(formats, (first, second) -> second.bitrate - first.bitrate);
        selectedIndex = determineIdealSelectedIndex();
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        selectedIndex = determineIdealSelectedIndex();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Format getFormat(int index) {
        return formats[index];
    }

    private int determineIdealSelectedIndex() {
        long estimate = bandwidthMeter.getBitrateEstimate();
        long effectiveBitrate = estimate == BandwidthMeter.NO_ESTIMATE
                ? DEFAULT_MAX_INITIAL_BITRATE : (long) (estimate * BANDWIDTH_FRACTION);
        for (int index = 0; index < formats.length; index++) {
            if (formats[index].bitrate <= effectiveBitrate) {
                return index;
            }
        }
        return formats.length - 1;
    }
}
