// Stand-in for ExoPlayer 2.7's decoder.DecoderCounters under its shrunk name "a.d" (not served
// here), with the shrunk names the code reads: d skippedInputBufferCount, e renderedOutputBufferCount,
// f skippedOutputBufferCount, g droppedBufferCount, h maxConsecutiveDroppedBufferCount,
// i droppedToKeyframeCount, a() ensureUpdated().
package com.google.android.exoplayer2.a;

public final class d {

    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;

    /** The counters are written on the playback thread; entering the lock makes them visible here. */
    public synchronized void a() {
    }
}
