// Stand-in for twowayview's org.lucasr.twowayview.widget.StaggeredGridLayoutManager (no served
// package): the support library's StaggeredGridLayoutManager does the layout. An item's span is
// set by the adapter in its LayoutParams while binding; a span reaching the column count takes
// the full width, any smaller span one column (the support manager has no spans in between).
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends android.support.v7.widget.StaggeredGridLayoutManager {

    public StaggeredGridLayoutManager(int numColumns, int orientation) {
        super(numColumns, orientation);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /**
     * RecyclerView checks an item's params right after binding it and before laying it out, so
     * the span the adapter has just set is handed on here. Across the columns an item fills its
     * span.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!(lp instanceof LayoutParams)) {
            return false;
        }
        ((LayoutParams) lp).setFullSpan(((LayoutParams) lp).span >= getSpanCount());
        if (getOrientation() == VERTICAL) {
            lp.width = LayoutParams.MATCH_PARENT;
        } else {
            lp.height = LayoutParams.MATCH_PARENT;
        }
        return true;
    }

    public static class LayoutParams extends android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams {
        /** Columns the item covers. */
        public int span = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
