// Stand-in for twowayview's org.lucasr.twowayview.widget.TwoWayView, the RecyclerView one (no
// served package): the support library's RecyclerView, laid out by the StaggeredGridLayoutManager
// below unless the layout names a layoutManager. Its columns come from android:numColumns (4 when
// absent, the width NewsFeedAdapter's spans are counted in) and its direction from
// android:orientation (vertical when absent).
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            int columns = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 4) : 4;
            int orientation = attrs != null
                    ? attrs.getAttributeIntValue(ANDROID_NS, "orientation", VERTICAL) : VERTICAL;
            setLayoutManager(new StaggeredGridLayoutManager(columns, orientation));
        }
    }
}
