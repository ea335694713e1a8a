// Stand-in for ExoPlayer 2.7's decoder.DecoderCounters (not served here), with the counters the
// code reads.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {

    public int skippedInputBufferCount;
    public int renderedOutputBufferCount;
    public int skippedOutputBufferCount;
    public int droppedBufferCount;
    public int maxConsecutiveDroppedBufferCount;
    public int droppedToKeyframeCount;

    /** The counters are written on the playback thread; entering the lock makes them visible here. */
    public synchronized void ensureUpdated() {
    }
}
