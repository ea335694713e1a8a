// Stand-in for ExoPlayer 2.7's upstream.DefaultHttpDataSourceFactory (not served here); the factory
// itself is "m", the shrunk name that part of the code uses for the same class.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory extends m {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        super(userAgent, listener);
    }
}
