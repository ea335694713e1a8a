/*
 * Wires ExoPlayer components into a FoxPlayer and builds media sources for it. build creates one
 * FoxBitrateSelector and gives the same instance to both the track selection factory and the
 * renderers factory, so changes to maxBitrate made through either are seen by the other.
 * buildMediaSource chooses a source class from the URI and routes load events to the given
 * player's eventLogger, or to a listener on its ybPlugin for HLS. It therefore needs a player that
 * build has already returned.
 */
package au.com.fenlelix.common

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper

import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.util.EventLogger

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExoFactory(
    private val context: Context,
    private val loadControl: LoadControl,
    private val dataSourceFactory: DefaultHttpDataSourceFactory,
    private val bandwidthMeter: DefaultBandwidthMeter,
    private val sharedPreferences: SharedPreferences,
    private val playerSessionService: PlayerSessionService,
    private val maxBitrate: Bitrate = Bitrate.AUTO
) {

    companion object {
        const val DEBUG_VIDEO = false
    }

    fun build(): FoxPlayer {
        val bitrateSelector = FoxBitrateSelector(maxBitrate)
        val trackSelectionFactory = FoxTrackSelectionFactory(bandwidthMeter, bitrateSelector)
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        val renderersFactory = FoxRenderersFactory(context, bitrateSelector)

        val eventLogger = EventLogger(trackSelector)

        return FoxPlayer(renderersFactory, trackSelector, loadControl, bitrateSelector, eventLogger, sharedPreferences, bandwidthMeter, playerSessionService, context)
    }

    fun buildMediaSource(player: FoxPlayer, uri: Uri): MediaSource {
        // inferContentType works from the URI's file extension; for example, a path ending in
        // .m3u8 gives TYPE_HLS and one ending in .mpd gives TYPE_DASH, while an unrecognised
        // extension gives TYPE_OTHER and goes to the extractor source.
        val type = Util.inferContentType(uri)
        // Source listener callbacks are posted on the main thread's Looper.
        val mainHandler = Handler(Looper.getMainLooper())
        when (type) {
            C.TYPE_DASH ->
                return DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(uri, mainHandler, player.eventLogger)
            C.TYPE_SS ->
                return SsMediaSource.Factory(DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(uri, mainHandler, player.eventLogger)
            // HLS load events go to a YouboraMediaListener built from the player's ybPlugin rather
            // than to the eventLogger used by the other three types.
            C.TYPE_HLS ->
                return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri, mainHandler, YouboraMediaListener(player.ybPlugin))
            C.TYPE_OTHER ->
                return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, mainHandler, player.eventLogger)
            else -> throw IllegalStateException("Unsupported type: " + type)
        }
    }
}
