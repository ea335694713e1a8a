// Stand-in for ExoPlayer 2.7's Renderer (not served here).
package com.google.android.exoplayer2;

public interface Renderer {
}
