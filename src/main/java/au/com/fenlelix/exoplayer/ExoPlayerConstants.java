/*
 * Holds one shared constant: a live-stream offset from the end of 17000 ms.
 */
package au.com.fenlelix.exoplayer;

public final class ExoPlayerConstants {
    public static final ExoPlayerConstants INSTANCE = new ExoPlayerConstants();
    public static final int LIVE_DISTANCE_FROM_THE_END_MS = 17000;

    private ExoPlayerConstants() {
    }
}
