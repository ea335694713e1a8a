// Stand-in for ExoPlayer 2.7's upstream.DefaultHttpDataSourceFactory under its shrunk name "m" (not
// served here): the user agent and listener for HTTP data sources.
package com.google.android.exoplayer2.upstream;

public class m implements DataSource.Factory {

    public final String userAgent;
    public final TransferListener listener;

    public m(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
