// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. No ads load.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error an ad view reports when no ad was served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
