// Stand-in for ExoPlayer 2.7's source.MediaSource (not served here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
