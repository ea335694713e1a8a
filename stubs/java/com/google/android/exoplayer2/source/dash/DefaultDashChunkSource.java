// Stand-in for ExoPlayer 2.7's source.dash.DefaultDashChunkSource (not served here): only its Factory is named.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
