// Stand-in for ExoPlayer 2.7's trackselection.TrackSelectionArray (not served here): only named in listener signatures.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
