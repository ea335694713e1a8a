// Stand-in for ExoPlayer 2.7's upstream.DataSpec (not served here): only named in listener signatures.
package com.google.android.exoplayer2.upstream;

public final class DataSpec {
}
