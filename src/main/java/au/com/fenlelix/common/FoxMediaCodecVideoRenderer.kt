/*
 * A video renderer that falls back once to the software H.264 decoder when setting up a decoder
 * for a new input format throws. It registers itself as the selector's probe delegate and keeps
 * the latest input format so the probe can test-configure a codec with it. On failure it sets
 * forceSWCodec, clears the base class's current codec by reflection and repeats the format change.
 */
package au.com.fenlelix.common

import android.content.Context
import android.media.MediaCodec
import android.os.Handler

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

class FoxMediaCodecVideoRenderer(
    context: Context?,
    private val mediaCodecSelector: FoxMediaCodecSelector,
    allowedJoiningTimeMs: Long,
    drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?,
    playClearSamplesWithoutKeys: Boolean,
    eventHandler: Handler?,
    eventListener: VideoRendererEventListener?,
    maxDroppedFrameCountToNotify: Int
) : MediaCodecVideoRenderer(
        context, mediaCodecSelector, allowedJoiningTimeMs, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, maxDroppedFrameCountToNotify
), FoxMediaCodecSelector.ConfigureCodecDelegate {
    init {
        // This registers the renderer on the shared selector; a later renderer built on the same
        // selector would replace it.
        mediaCodecSelector.codecConfigureDelegate = this
    }

    private var format: Format? = null

    override fun onInputFormatChanged(format: Format?) {
        // The format is stored before the base call so the probe in onConfigureCodec sees the
        // format being set up.
        this.format = format
        try {
            super.onInputFormatChanged(format)
        } catch (error: Exception) {
            // Retries only once. After forceSWCodec is set, later failures are rethrown.
            if (!mediaCodecSelector.forceSWCodec) {
                retryInputFormatChangeWithSWCodec(format)
            } else {
                throw error
            }
        }
    }

    override fun onConfigureCodec(codecInfo: MediaCodecInfo, codec: MediaCodec): Boolean {
        // Before any format has arrived there is nothing to test, so the default decoder is
        // treated as usable.
        val format = this.format ?: return true
        return try {
            // A null MediaCrypto sets up a non-secure decoder; any exception it throws marks the
            // decoder unusable.
            this.configureCodec(codecInfo, codec, format, null)
            true
        } catch (error: Exception) {
            false
        }
    }

    private fun retryInputFormatChangeWithSWCodec(format: Format?) {
        mediaCodecSelector.forceSWCodec = true
        // Clear the renderer's private codec so a new one is created with the software decoder
        MediaCodecRenderer::class.java.getDeclaredField("codec").run {
            this.isAccessible = true
            this.set(this@FoxMediaCodecVideoRenderer, null)
        }
        // This call runs inside the caller's catch block and is not itself caught, so a second
        // failure propagates.
        super.onInputFormatChanged(format)
    }
}
