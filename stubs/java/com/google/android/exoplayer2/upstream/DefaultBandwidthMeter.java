// Stand-in for ExoPlayer 2.7's upstream.DefaultBandwidthMeter (not served here); the meter itself is
// "i", the shrunk name that part of the code uses for the same class.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter extends i {
}
