// Stand-in for ExoPlayer 2.7's upstream.DefaultAllocator (not served here); the stand-in player
// buffers nothing, so it hands out no memory.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
