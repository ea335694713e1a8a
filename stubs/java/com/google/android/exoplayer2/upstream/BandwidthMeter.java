// Stand-in for ExoPlayer 2.7's upstream.BandwidthMeter (not served here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    long NO_ESTIMATE = -1;

    long getBitrateEstimate();
}
