// Stand-in for viewpagerindicator's CirclePageIndicator (no served package; used on the onboarding,
// match-card carousel and profile-collection pagers, whose adapters give no page titles): one dot
// per page of the bound ViewPager, the current page's dot solid.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's indicator, this stub handles no touch, so tapping beside the dots turns no
 * page, and it saves no state.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnAdapterChangeListener {
    private static final int SELECTED_COLOR = 0xFF888888;
    private static final int UNSELECTED_COLOR = 0x55888888;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int current;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are ignored here; the library reads radius, colors, orientation and snap from
        // them.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // A pager without an adapter is accepted here and shows no dots; the library throws
        // IllegalStateException for it.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
            onAdapterChanged(viewPager, viewPager.getAdapter(), null);
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        view.addOnAdapterChangeListener(this);
        onAdapterChanged(view, null, view.getAdapter());
    }

    /** The dots follow the pager's adapter, also when the pager is given a new one. */
    @Override
    public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
        }
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) Math.ceil(count * 2 * radius + Math.max(count - 1, 0) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float row = count * 2 * radius + (count - 1) * gap;
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (inner - row) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwarded here; the library also slides the solid dot by positionOffset while the
        // page is dragged.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
