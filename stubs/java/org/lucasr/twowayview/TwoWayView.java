// Stand-in for twowayview's org.lucasr.twowayview.TwoWayView, the AdapterView one (no served
// package): a list of adapter views laid end to end along android:orientation (horizontal unless
// the layout says vertical, as ContentFragment takes every TwoWayView to be), scrolled and flung by
// touch, with views recycled by view type.
package org.lucasr.twowayview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

public class TwoWayView extends AdapterView<ListAdapter> {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final boolean vertical;
    private final int touchSlop;
    private final OverScroller scroller;
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<>();
    /** Views bound for an item to measure it, laid out for that item by the next fill. */
    private final SparseArray<View> measured = new SparseArray<>();
    /** View type of each child, by child index. */
    private final ArrayList<Integer> childTypes = new ArrayList<>();
    private boolean dataChanged;
    private ListAdapter adapter;
    private int itemMargin;
    /** Adapter position of the first child and the offset of its start edge from the padding. */
    private int firstPosition;
    private int firstOffset;
    /** Adapter position of child 0 as laid out (firstPosition may already name the next one). */
    private int childPosition;
    private VelocityTracker velocityTracker;
    private float lastTouch;
    private boolean dragging;
    private int lastFling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Bound to the old data: not laid out again.
            measured.clear();
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            measured.clear();
            scrap.clear();
            requestLayout();
        }
    };

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vertical = attrs != null && attrs.getAttributeIntValue(ANDROID_NS, "orientation",
                LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        measured.clear();
        scrap.clear();
        removeAllViewsInLayout();
        childTypes.clear();
        dataChanged = false;
        firstPosition = 0;
        firstOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromOffset(position, 0);
    }

    /** Puts the item at the given position with its start edge at offset from the start. */
    public void setSelectionFromOffset(int position, int offset) {
        scroller.forceFinished(true);
        firstPosition = position;
        firstOffset = offset;
        requestLayout();
    }

    /** Space between neighbouring items. */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return childPosition + getChildCount() - 1;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wrapping cross size follows the first item.
        int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        if (MeasureSpec.getMode(crossSpec) == MeasureSpec.EXACTLY || adapter == null
                || adapter.getCount() == 0) {
            return;
        }
        View first = !dataChanged && childPosition == 0 && getChildCount() > 0 ? getChildAt(0) : measured.get(0);
        if (first == null) {
            first = obtain(0);
            measured.put(0, first);
        }
        measureItem(first, crossSpec);
        int size = vertical ? first.getMeasuredWidth() + getPaddingLeft() + getPaddingRight()
                : first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        size = resolveSize(size, crossSpec);
        if (vertical) {
            setMeasuredDimension(size, getMeasuredHeight());
        } else {
            setMeasuredDimension(getMeasuredWidth(), size);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        fill(firstPosition, firstOffset);
    }

    private int mainSpace() {
        return vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** A view for the position, from the recycled views of its type when there is one. */
    private View obtain(int position) {
        ArrayList<View> views = scrap.get(adapter.getItemViewType(position));
        View convertView = views != null && !views.isEmpty() ? views.remove(views.size() - 1) : null;
        View child = adapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        return child;
    }

    private void recycleMeasured() {
        for (int i = 0; i < measured.size(); i++) {
            recycle(measured.valueAt(i), adapter.getItemViewType(measured.keyAt(i)));
        }
        measured.clear();
    }

    private void recycle(View child, int type) {
        if (type < 0) {
            return;
        }
        ArrayList<View> views = scrap.get(type);
        if (views == null) {
            views = new ArrayList<>();
            scrap.put(type, views);
        }
        views.add(child);
    }

    private void measureItem(View child, int crossSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        int crossChild = getChildMeasureSpec(crossSpec, crossPadding, vertical ? lp.width : lp.height);
        int mainSize = vertical ? lp.height : lp.width;
        int mainChild = mainSize >= 0 ? MeasureSpec.makeMeasureSpec(mainSize, MeasureSpec.EXACTLY)
                : mainSize == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(Math.max(mainSpace(), 0), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (vertical) {
            child.measure(crossChild, mainChild);
        } else {
            child.measure(mainChild, crossChild);
        }
    }

    private int mainSizeOf(View child) {
        return vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
    }

    private int crossSpec() {
        int size = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return MeasureSpec.makeMeasureSpec(Math.max(size, 0), MeasureSpec.EXACTLY);
    }

    /**
     * The size of an earlier item, measured on its child or on a view bound for it once, which
     * fill lays out then: an item is never bound to two views at a time.
     */
    private int measuredMainSize(int position, SparseArray<View> active) {
        View child = active.get(position) != null ? active.get(position) : measured.get(position);
        if (child == null) {
            child = obtain(position);
            measured.put(position, child);
        }
        measureItem(child, crossSpec());
        return mainSizeOf(child);
    }

    /**
     * Lays the items out with the item at position starting offset pixels from the start edge.
     * Children that stay on screen stay attached; after a data change they are bound again.
     */
    private void fill(int position, int offset) {
        SparseArray<View> active = new SparseArray<>();
        SparseIntArray activeTypes = new SparseIntArray();
        for (int i = 0; i < getChildCount(); i++) {
            active.put(childPosition + i, getChildAt(i));
            activeTypes.put(childPosition + i, childTypes.get(i));
        }
        detachAllViewsFromParent();
        childTypes.clear();
        if (dataChanged) {
            discard(active, activeTypes);
            dataChanged = false;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            discard(active, activeTypes);
            firstPosition = 0;
            firstOffset = 0;
            childPosition = 0;
            invalidate();
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        // Bring in earlier items while there is room before the first one.
        while (offset > 0 && position > 0) {
            position--;
            offset -= measuredMainSize(position, active) + itemMargin;
        }
        if (position == 0 && offset > 0) {
            offset = 0;
        }
        int space = mainSpace();
        int crossSpec = crossSpec();
        int start = offset;
        int pos = position;
        while (pos < count && start < space) {
            View child = active.get(pos);
            boolean wasChild = child != null;
            int type;
            if (wasChild) {
                type = activeTypes.get(pos);
                active.remove(pos);
            } else {
                type = adapter.getItemViewType(pos);
                child = measured.get(pos);
                measured.remove(pos);
                if (child == null) {
                    child = obtain(pos);
                }
            }
            measureItem(child, crossSpec);
            int size = mainSizeOf(child);
            if (start + size <= 0 && pos < count - 1) {
                // Scrolled past the start edge: the next item becomes the first.
                if (wasChild) {
                    active.put(pos, child);
                } else {
                    recycle(child, type);
                }
                start += size + itemMargin;
                pos++;
                position = pos;
                offset = start;
                continue;
            }
            if (wasChild) {
                attachViewToParent(child, -1, child.getLayoutParams());
            } else {
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
            childTypes.add(type);
            int left = vertical ? getPaddingLeft() : getPaddingLeft() + start;
            int top = vertical ? getPaddingTop() + start : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            start += size + itemMargin;
            pos++;
        }
        discard(active, activeTypes);
        recycleMeasured();
        firstPosition = position;
        firstOffset = offset;
        childPosition = position;
        // The last item stops at the end edge, unless all items fit.
        int end = start - itemMargin;
        if (pos == count && end < space && (position > 0 || offset < 0)) {
            fill(position, offset + space - end);
            return;
        }
        invalidate();
    }

    /** Former children that are not laid out again leave the window and are kept for reuse. */
    private void discard(SparseArray<View> views, SparseIntArray types) {
        for (int i = 0; i < views.size(); i++) {
            removeDetachedView(views.valueAt(i), false);
            recycle(views.valueAt(i), types.get(views.keyAt(i)));
        }
        views.clear();
    }

    private void scrollByPixels(int delta) {
        if (delta != 0) {
            fill(firstPosition, firstOffset + delta);
        }
    }

    private float touchPosition(MotionEvent event) {
        return vertical ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // the drag's whole path counts for its velocity, also the part a child had the touch for
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = touchPosition(event);
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // the list takes the drag from the child: it follows the finger from where it went down
                if (!dragging && Math.abs(touchPosition(event) - lastTouch) > touchSlop) {
                    dragging = true;
                    scrollByPixels((int) (touchPosition(event) - lastTouch));
                    lastTouch = touchPosition(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = touchPosition(event);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float position = touchPosition(event);
                if (!dragging && Math.abs(position - lastTouch) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollByPixels((int) (position - lastTouch));
                    lastTouch = position;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) (vertical ? velocityTracker.getYVelocity()
                            : velocityTracker.getXVelocity());
                    lastFling = 0;
                    scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollByPixels(x - lastFling);
            lastFling = x;
            postInvalidateOnAnimation();
        }
    }

    /** Layout params of the items. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
