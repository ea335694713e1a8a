// Stand-in for ExoPlayer 2.7's mediacodec.MediaCodecInfo (not served here): a decoder by name.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {

    public final String name;

    public MediaCodecInfo(String name) {
        this.name = name;
    }
}
