// Stand-in for ExoPlayer 2.7's video.MediaCodecVideoRenderer (not served here).
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

/**
 * Ignores every constructor argument, and configureCodec passes no output surface and only the
 * mime type, width and height, whereas ExoPlayer's renderer configures the codec with its surface
 * and more format keys.
 */
public class MediaCodecVideoRenderer extends MediaCodecRenderer {

    public MediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
    }

    /** Configures the codec to decode the format (no output surface). */
    protected void configureCodec(MediaCodecInfo codecInfo, MediaCodec codec, Format format, MediaCrypto crypto)
            throws MediaCodecUtil.DecoderQueryException {
        codec.configure(MediaFormat.createVideoFormat(format.sampleMimeType, format.width, format.height), null, crypto, 0);
    }
}
