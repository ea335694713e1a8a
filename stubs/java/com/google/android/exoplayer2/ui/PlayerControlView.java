// Stand-in for ExoPlayer 2.7's ui.PlayerControlView (not served here); the view itself is "ui.a_2",
// the shrunk name that part of the code uses for the same class.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PlayerControlView extends a_2 {

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
