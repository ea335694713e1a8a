// Stand-in for NPAW Youbora lib6's ExoPlayer 2 adapter under its shrunk name "a.a_2" (not served
// here): holds the player, its bandwidth meter and the last bitrate it is given.
package com.npaw.youbora.lib6.a;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class a_2 {

    private final SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private double bitrate = -1;

    public a_2(SimpleExoPlayer player) {
        this.player = player;
    }

    /** Sets the bandwidth meter. */
    public void a(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    /** Sets the bitrate of the last loaded chunk. */
    public void a(double bitrate) {
        this.bitrate = bitrate;
    }
}
