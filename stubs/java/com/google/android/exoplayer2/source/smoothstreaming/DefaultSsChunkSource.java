// Stand-in for ExoPlayer 2.7's source.smoothstreaming.DefaultSsChunkSource (not served here): only its Factory is named.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
