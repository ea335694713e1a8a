// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. No ads load.
package com.google.android.gms.ads;

/** The size of an ad slot, in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
