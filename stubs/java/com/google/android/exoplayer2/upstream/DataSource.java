// Stand-in for ExoPlayer 2.7's upstream.DataSource (not served here): only its Factory type is named.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
