// Stand-in for ExoPlayer 2.7's mediacodec.MediaCodecUtil (not served here): the decoders come from
// the platform's MediaCodecList.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }

    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure) throws DecoderQueryException {
        List<MediaCodecInfo> decoders = new ArrayList<>();
        try {
            // The platform codec list is queried again on each call and filtered only by type and
            // secure playback; the library's version caches the results and applies per-device
            // decoder workarounds.
            for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType) && (!secure || info.getCapabilitiesForType(type)
                            .isFeatureSupported(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback))) {
                        decoders.add(new MediaCodecInfo(info.getName()));
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }

    /** The first decoder for the type, or null when there is none. */
    public static MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        List<MediaCodecInfo> decoders = getDecoderInfos(mimeType, secure);
        return decoders.isEmpty() ? null : decoders.get(0);
    }

    public static MediaCodecInfo getPassthroughDecoderInfo() {
        return new MediaCodecInfo("OMX.google.raw.decoder");
    }
}
