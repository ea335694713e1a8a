// Stand-in for ExoPlayer 2.7's ui.PlayerControlView under its shrunk name "ui.a_2" (not served
// here), with the shrunk names the code calls: c() = isVisible(), b() = show().
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean c() {
        return getVisibility() == VISIBLE;
    }

    public void b() {
        setVisibility(VISIBLE);
    }
}
