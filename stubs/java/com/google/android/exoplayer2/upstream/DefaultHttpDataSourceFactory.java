// Stand-in for ExoPlayer 2.7's upstream.DefaultHttpDataSourceFactory (not served here): the user
// agent and listener for HTTP data sources.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public final String userAgent;
    public final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
