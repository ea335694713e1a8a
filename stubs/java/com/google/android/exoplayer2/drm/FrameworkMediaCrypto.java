// Stand-in for ExoPlayer 2.7's drm.FrameworkMediaCrypto (not served here): only named in signatures.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
