// Stand-in for ExoPlayer 2.7's LoadControl under its shrunk name "n" (not served here).
package com.google.android.exoplayer2;

public interface n {
}
