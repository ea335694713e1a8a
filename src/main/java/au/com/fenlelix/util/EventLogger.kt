/*
 * Writes ExoPlayer media-source load events to Logcat under the tag EventLogger. Each
 * MediaSourceEventListener callback builds one line from the data and track types and, through
 * formatString, the track format. Load errors are logged at error level with the IOException
 * attached, so its stack trace is printed; every other event is logged at debug level. The class
 * keeps no state between callbacks, so events from different loads never affect each other's
 * lines.
 */
package au.com.fenlelix.util

import android.util.Log

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.upstream.DataSpec

import java.io.IOException

/**
 * Logs the load events of the media sources it listens to. It is made with the player's track
 * selector.
 */
class EventLogger(trackSelector: DefaultTrackSelector) : MediaSourceEventListener {

    override fun onLoadStarted(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                               trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long) {
        // Start and end are media times of the chunk being loaded, printed as a range such as
        // 0-10000 ms; the selection reason, the selection data and elapsedRealtimeMs are not
        // logged.
        Log.d(TAG, "loadStarted [type $dataType, track $trackType, ${formatString(trackFormat)}, $mediaStartTimeMs-$mediaEndTimeMs ms]")
    }

    override fun onLoadCompleted(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                                 trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long,
                                 loadDurationMs: Long, bytesLoaded: Long) {
        // Bytes and duration together give the achieved rate, for example 500000 bytes in 400 ms
        // is about 10 Mbit/s.
        Log.d(TAG, "loadCompleted [type $dataType, track $trackType, ${formatString(trackFormat)}, $bytesLoaded bytes in $loadDurationMs ms]")
    }

    override fun onLoadCanceled(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                                trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long,
                                loadDurationMs: Long, bytesLoaded: Long) {
        // Only the identity of the load is logged, because a cancelled load's byte count and
        // duration do not describe a finished transfer.
        Log.d(TAG, "loadCanceled [type $dataType, track $trackType, ${formatString(trackFormat)}]")
    }

    override fun onLoadError(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                             trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long,
                             loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) {
        // wasCanceled tells whether the failed load was also cancelled, which separates a real
        // failure from one that came with a cancel.
        Log.e(TAG, "loadError [type $dataType, track $trackType, ${formatString(trackFormat)}, canceled $wasCanceled]", error)
    }

    override fun onUpstreamDiscarded(trackType: Int, mediaStartTimeMs: Long, mediaEndTimeMs: Long) {
        Log.d(TAG, "upstreamDiscarded [track $trackType, $mediaStartTimeMs-$mediaEndTimeMs ms]")
    }

    override fun onDownstreamFormatChanged(trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                                           trackSelectionData: Any?, mediaTimeMs: Long) {
        Log.d(TAG, "downstreamFormatChanged [track $trackType, ${formatString(trackFormat)}, at $mediaTimeMs ms]")
    }

    /**
     * A null format becomes "no format" instead of failing; unset fields print as the Format's own
     * placeholder values, so a width of -1 can appear for an audio track.
     */
    private fun formatString(format: Format?): String =
        if (format == null) "no format" else "id ${format.id}, ${format.sampleMimeType}, ${format.bitrate} bit/s, ${format.width}x${format.height}"

    companion object {
        private const val TAG = "EventLogger"
    }
}
