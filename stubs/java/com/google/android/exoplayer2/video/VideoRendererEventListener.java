// Stand-in for ExoPlayer 2.7's video.VideoRendererEventListener (not served here): only named in signatures.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
