/*
 * Chooses decoders for ExoPlayer, switching H.264 video to the software decoder when forced or
 * when the default decoder fails a probe configuration. The probe relies on a
 * ConfigureCodecDelegate; without one, the probe reports failure. Picking the software decoder
 * also lowers the shared FoxBitrateSelector cap.
 */
package au.com.fenlelix.common

import android.media.MediaCodec
import android.media.MediaFormat

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil

import java.util.NoSuchElementException

class FoxMediaCodecSelector(
    private val bitrateSelector: FoxBitrateSelector
) : MediaCodecSelector {
    interface ConfigureCodecDelegate {
        fun onConfigureCodec(codecInfo: MediaCodecInfo, codec: MediaCodec): Boolean
    }

    var codecConfigureDelegate: ConfigureCodecDelegate? = null

    var forceSWCodec: Boolean = false

    @Throws(MediaCodecUtil.DecoderQueryException::class)
    override fun getDecoderInfo(mimeType: String?, requiresSecureDecoder: Boolean): MediaCodecInfo? {
        // Fall back to the software H.264 decoder when forced or when the default one cannot be configured
        return if (mimeType == MediaFormat.MIMETYPE_VIDEO_AVC && (forceSWCodec || !isDefaultCodecAvailable())) {
            val infos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder)
            // If no listed decoder has the software name, first throws and the catch falls back to
            // the library's normal choice.
            try {
                infos.first { info -> info.name == "OMX.google.h264.decoder" }.let {
                    bitrateSelector.maxBitrate = Bitrate.SW_CODEC_MAX_BITRATE
                    it
                }
            } catch (e: NoSuchElementException) {
                MediaCodecUtil.getDecoderInfo(mimeType, requiresSecureDecoder)
            }
        } else {
            MediaCodecUtil.getDecoderInfo(mimeType, requiresSecureDecoder)
        }
    }

    override fun getPassthroughDecoderInfo() = MediaCodecUtil.getPassthroughDecoderInfo()

    /**
     * Runs on every AVC lookup that is not already forced, creating and releasing a real codec
     * each time.
     */
    private fun isDefaultCodecAvailable(): Boolean {
        val codecInfo = try {
            MediaCodecSelector.DEFAULT.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_AVC, false)
        } catch (error: MediaCodecUtil.DecoderQueryException) {
            null
        } ?: return false
        // A decoder that cannot be instantiated counts as unavailable, the same as one that cannot
        // be found.
        val codec = try {
            MediaCodec.createByCodecName(codecInfo.name)
        } catch (ignored: Exception) {
            null
        }
        if (codec != null) {
            // Probe codec: try to configure it, then release it either way
            val configured = codecConfigureDelegate?.onConfigureCodec(codecInfo, codec) == true
            try {
                codec.release()
            } catch (ignored: Exception) {
            }
            // True only when a delegate exists and reports success, so a missing delegate sends
            // AVC to the software path.
            return configured
        }
        return false
    }
}
