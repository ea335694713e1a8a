/*
 * Feeds a Youbora Plugin with the rendition and bitrate of ExoPlayer media loads as they complete.
 * Of the media source callbacks, only onLoadCompleted carries logic; each other one forwards all
 * its arguments to the DefaultImpls body of DefaultMediaSourceListener. The listener holds no
 * state of its own: it writes into the plugin's options and adapter, so whatever reads those sees
 * the values of the latest qualifying load.
 */
package au.com.fenlelix.common

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.upstream.DataSpec
import com.npaw.youbora.lib6.YouboraUtil
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin

import java.io.IOException

/**
 * Passes each completed load's format to ybPlugin. Loads with no format, with a null adapter, or on
 * other track types are ignored.
 */
class YouboraMediaListener(private val ybPlugin: Plugin) : DefaultMediaSourceListener {

    /**
     * Builds a rendition string from the format's width, height and bitrate, stores it as the
     * content rendition, then hands the bitrate as a Double to the adapter; for a 1280x720 format
     * at 2500000 the adapter gets 2500000.0. The adapter must be an Exoplayer2Adapter, or the cast
     * throws ClassCastException.
     */
    override fun onLoadCompleted(
        dataSpec: DataSpec,
        dataType: Int,
        trackType: Int,
        trackFormat: Format?,
        trackSelectionReason: Int,
        trackSelectionData: Any?,
        mediaStartTimeMs: Long,
        mediaEndTimeMs: Long,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        bytesLoaded: Long
    ) {
        // Only track types 0 (default) and 2 (video) are reported
        if (trackFormat == null ||
            ybPlugin.adapter == null ||
            trackType != 0 && trackType != 2
        ) return
        // The same format is also passed to the adapter below.
        val fRateInfo = YouboraUtil.buildRenditionString(trackFormat.width, trackFormat.height, trackFormat.bitrate.toDouble())
        val options: Options = ybPlugin.options
        // Each qualifying load overwrites the previous content rendition.
        options.setContentRendition(fRateInfo)
        (ybPlugin.adapter as Exoplayer2Adapter).setBitrate(trackFormat.bitrate.toDouble())
    }

    /**
     * Nothing is reported on load start; behaviour is the interface default.
     */
    override fun onLoadStarted(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                               trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long) =
        DefaultMediaSourceListener.DefaultImpls.onLoadStarted(this, dataSpec, dataType, trackType, trackFormat, trackSelectionReason,
            trackSelectionData, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs)

    /**
     * Canceled loads are left to the interface default, so they change no rendition.
     */
    override fun onLoadCanceled(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                                trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long,
                                loadDurationMs: Long, bytesLoaded: Long) =
        DefaultMediaSourceListener.DefaultImpls.onLoadCanceled(this, dataSpec, dataType, trackType, trackFormat, trackSelectionReason,
            trackSelectionData, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded)

    /**
     * Load errors are not reported to the plugin here; the interface default handles them.
     */
    override fun onLoadError(dataSpec: DataSpec?, dataType: Int, trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                             trackSelectionData: Any?, mediaStartTimeMs: Long, mediaEndTimeMs: Long, elapsedRealtimeMs: Long,
                             loadDurationMs: Long, bytesLoaded: Long, error: IOException?, wasCanceled: Boolean) =
        DefaultMediaSourceListener.DefaultImpls.onLoadError(this, dataSpec, dataType, trackType, trackFormat, trackSelectionReason,
            trackSelectionData, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded, error, wasCanceled)

    override fun onUpstreamDiscarded(trackType: Int, mediaStartTimeMs: Long, mediaEndTimeMs: Long) =
        DefaultMediaSourceListener.DefaultImpls.onUpstreamDiscarded(this, trackType, mediaStartTimeMs, mediaEndTimeMs)

    /**
     * Format changes reach the plugin only through completed loads, not through this callback.
     */
    override fun onDownstreamFormatChanged(trackType: Int, trackFormat: Format?, trackSelectionReason: Int,
                                           trackSelectionData: Any?, mediaTimeMs: Long) =
        DefaultMediaSourceListener.DefaultImpls.onDownstreamFormatChanged(this, trackType, trackFormat, trackSelectionReason,
            trackSelectionData, mediaTimeMs)
}
