// Stand-in for NPAW Youbora lib6's ExoPlayer 2 adapter, exoplayer2.Exoplayer2Adapter (not served
// here): holds the player, its bandwidth meter and the last bitrate it is given.
package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class Exoplayer2Adapter {

    private final SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private double bitrate = -1;

    public Exoplayer2Adapter(SimpleExoPlayer player) {
        this.player = player;
    }

    /** Sets the bandwidth meter. */
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    /** Sets the bitrate of the last loaded chunk. */
    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }
}
