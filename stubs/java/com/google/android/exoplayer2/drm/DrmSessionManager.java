// Stand-in for ExoPlayer 2.7's drm.DrmSessionManager (not served here): only named in signatures.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
