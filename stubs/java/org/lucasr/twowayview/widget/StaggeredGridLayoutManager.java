// Stand-in for twowayview's org.lucasr.twowayview.widget.StaggeredGridLayoutManager (no served
// package): the support library's GridLayoutManager does the layout, in rows of numColumns. An
// item's span is set by the adapter in its LayoutParams while binding, by the item's view type;
// the span of each view type is read once off a view bound for it, which then goes to the
// recycled views. A span reaching the column count takes the full width.
package org.lucasr.twowayview.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

public class StaggeredGridLayoutManager extends GridLayoutManager {
    private final SparseIntArray typeSpans = new SparseIntArray();
    private RecyclerView view;

    public StaggeredGridLayoutManager(int numColumns, int orientation) {
        super(null, numColumns, orientation, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = view.getAdapter();
                int type = adapter.getItemViewType(position);
                if (typeSpans.indexOfKey(type) < 0) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(view, type);
                    adapter.bindViewHolder(holder, position);
                    typeSpans.put(type, ((LayoutParams) holder.itemView.getLayoutParams()).span);
                    view.getRecycledViewPool().putRecycledView(holder);
                }
                return Math.min(typeSpans.get(type), getSpanCount());
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.view = view;
    }

    /**
     * RecyclerView checks an item's params right after binding it and before laying it out.
     * Across the columns an item fills its span.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!(lp instanceof LayoutParams)) {
            return false;
        }
        if (getOrientation() == VERTICAL) {
            lp.width = LayoutParams.MATCH_PARENT;
        } else {
            lp.height = LayoutParams.MATCH_PARENT;
        }
        return true;
    }

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        /** Columns the item covers. */
        public int span = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
