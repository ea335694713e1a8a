// Stand-in for ExoPlayer 2.7's LoadControl (not served here); "n" is the shrunk name of the same type.
package com.google.android.exoplayer2;

public interface LoadControl extends n {
}
