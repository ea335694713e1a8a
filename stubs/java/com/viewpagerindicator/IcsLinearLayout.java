// Stand-in for viewpagerindicator's com.viewpagerindicator.IcsLinearLayout (no served package):
// a LinearLayout styled by the style a theme attribute names (its divider, showDividers and
// dividerPadding are drawn by the framework LinearLayout).
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
