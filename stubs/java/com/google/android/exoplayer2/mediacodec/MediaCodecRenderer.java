// Stand-in for ExoPlayer 2.7's mediacodec.MediaCodecRenderer (not served here). No playback loop
// drives it, so it keeps the input format and never opens a codec of its own.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodec;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;

public abstract class MediaCodecRenderer implements Renderer {

    /** Thrown when a decoder cannot be set up. */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(Format format, Throwable cause, boolean secureDecoderRequired, String decoderName) {
            super("Decoder init failed: " + decoderName + ", " + format, cause);
            this.mimeType = format.sampleMimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }

    /** The codec in use (the code clears it by reflection to have a new one made). */
    private MediaCodec codec;
    private Format format;

    protected void onInputFormatChanged(Format newFormat) throws ExoPlaybackException {
        format = newFormat;
    }
}
