// Stand-in for ExoPlayer 2.7's ExoPlaybackException (not served here), with the members the code
// reads.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    /** The type of the error: TYPE_SOURCE or TYPE_RENDERER. */
    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /** The source error; only for TYPE_SOURCE. */
    public IOException getSourceException() {
        return (IOException) getCause();
    }

    /** The renderer error; only for TYPE_RENDERER. */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
