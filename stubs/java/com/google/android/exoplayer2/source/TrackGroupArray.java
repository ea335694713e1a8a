// Stand-in for ExoPlayer 2.7's source.TrackGroupArray (not served here): only named in listener signatures.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
