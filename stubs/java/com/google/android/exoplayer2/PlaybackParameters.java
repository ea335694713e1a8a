// Stand-in for ExoPlayer 2.7's PlaybackParameters (not served here): only named in listener signatures.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
