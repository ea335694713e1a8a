// Stand-in for ExoPlayer 2.7's Format (not served here), with the fields the code reads.
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    public final int bitrate;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;

    /**
     * This stub has a public constructor; the library's Format is built through static factory
     * methods and carries many more fields.
     */
    public Format(String id, String sampleMimeType, int bitrate, int width, int height,
            float pixelWidthHeightRatio, int channelCount, int sampleRate) {
        this.id = id;
        this.bitrate = bitrate;
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }
}
