/*
 * Replaces DefaultRenderersFactory's video renderers with a single FoxMediaCodecVideoRenderer.
 * That renderer picks codecs through a FoxMediaCodecSelector wrapping the shared bitrate selector,
 * and other renderer kinds keep the default build.
 */
package au.com.fenlelix.common

import android.content.Context
import android.os.Handler

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.video.VideoRendererEventListener

import java.util.ArrayList

class FoxRenderersFactory(context: Context, private val bitrateSelector: FoxBitrateSelector) : DefaultRenderersFactory(context) {

    override fun buildVideoRenderers(
        context: Context?,
        drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?,
        allowedVideoJoiningTimeMs: Long,
        eventHandler: Handler?,
        eventListener: VideoRendererEventListener?,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>?
    ) {
        // Only this renderer is added to the list, and if out is null no video renderer is added
        // at all.
        out?.add(
            FoxMediaCodecVideoRenderer(
                context, FoxMediaCodecSelector(bitrateSelector), allowedVideoJoiningTimeMs, drmSessionManager, false, eventHandler, eventListener, 50
            )
        )
    }
}
