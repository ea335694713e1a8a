// Stand-in for ExoPlayer 2.7's upstream.TransferListener (not served here): only named in signatures.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
