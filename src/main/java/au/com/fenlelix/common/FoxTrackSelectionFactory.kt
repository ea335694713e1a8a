/*
 * Builds a FoxTrackSelection for each track group ExoPlayer asks about. Each one gets the shared
 * bandwidth meter and bitrate selector, so the user's bitrate cap applies to every selection made
 * through this factory.
 */
package au.com.fenlelix.common

import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

class FoxTrackSelectionFactory(private val bandwidthMeter: BandwidthMeter, private val bitrateSelector: FoxBitrateSelector) :
    TrackSelection.Factory {

    override fun createTrackSelection(group: TrackGroup?, vararg tracks: Int): TrackSelection {
        return FoxTrackSelection(group, tracks, bandwidthMeter, bitrateSelector)
    }

}
