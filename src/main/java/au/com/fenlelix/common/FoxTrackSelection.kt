package au.com.fenlelix.common

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

class FoxTrackSelection(trackGroup: TrackGroup?, tracks: IntArray, bandwidthMeter: BandwidthMeter, private val bitrateSelector: FoxBitrateSelector) :
    AdaptiveTrackSelection(trackGroup, tracks, bandwidthMeter) {

    /**
     * The track formats, sorted by descending bitrate, which is the value compared with
     * maxBitrate.value. The first entry under the cap is then the highest one allowed.
     */
    private var formats: MutableList<Format?> = mutableListOf()

    init {
        tracks.forEach {
            formats.add(trackGroup?.getFormat(it))
        }

        // sort descending
        if (formats.size > 1)
            formats.sortByDescending { it?.bitrate }
    }

    private var selectedIndex = -1

    /**
     * After the adaptive pick, a cap other than AUTO lowers it. For example, with sorted bitrate values
     * 5000, 3000 and 1000 and a cap of 4000, index 1 (3000) is chosen.
     */
    override fun updateSelectedTrack(playbackPositionUs: Long, bufferedDurationUs: Long, availableDurationUs: Long) {
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs)

        selectedIndex = super.getSelectedIndex()

        // Override the auto selection when higher video quality has been selected.
        if (bitrateSelector.maxBitrate != Bitrate.AUTO &&
            getFormat(selectedIndex).bitrate > bitrateSelector.maxBitrate.value
        ) {

            // A null format counts as Int.MAX_VALUE, so it is never picked under the cap.
            val maxIndexSelectedByUser = formats.indexOfFirst { (it?.bitrate ?: Int.MAX_VALUE) <= bitrateSelector.maxBitrate.value }

            selectedIndex = if (maxIndexSelectedByUser < 0)
            // maxIndexSelectedByUser == -1 means selected bitrate is below the lowest available bitrate,
            // fallback to lowest value option
                formats.lastIndex
            else maxIndexSelectedByUser
        }
    }

    /**
     * Returns the capped index, which is -1 until updateSelectedTrack first runs.
     */
    override fun getSelectedIndex(): Int {
        return selectedIndex
    }
}
