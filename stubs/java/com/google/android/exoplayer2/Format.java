// Stand-in for ExoPlayer 2.7's Format (not served here), with the shrunk field names the code
// reads: a id, b bitrate, f sampleMimeType, j width, k height, n pixelWidthHeightRatio,
// r channelCount, s sampleRate.
package com.google.android.exoplayer2;

public final class Format {

    public final String a;
    public final int b;
    public final String f;
    public final int j;
    public final int k;
    public final float n;
    public final int r;
    public final int s;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height,
            float pixelWidthHeightRatio, int channelCount, int sampleRate) {
        this.a = id;
        this.b = bitrate;
        this.f = sampleMimeType;
        this.j = width;
        this.k = height;
        this.n = pixelWidthHeightRatio;
        this.r = channelCount;
        this.s = sampleRate;
    }
}
