// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. No ads load.
package com.google.android.gms.ads;

/** Told what happens to an ad view's ad. Every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
