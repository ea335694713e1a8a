// Stand-in for ExoPlayer 2.7's ui.PlayerView (not served here): a frame holding its control view.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new PlayerControlView(context, null));
    }
}
