// Stand-in for ExoPlayer 2.7's source.BehindLiveWindowException (not served here).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
