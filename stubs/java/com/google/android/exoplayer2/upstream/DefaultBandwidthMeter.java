// Stand-in for ExoPlayer 2.7's upstream.DefaultBandwidthMeter (not served here). Nothing is
// transferred through the stand-in, so there is never an estimate.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
