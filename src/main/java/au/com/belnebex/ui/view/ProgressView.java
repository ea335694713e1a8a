/*
 * Draws a horizontal bar: a rounded grey track with a rounded fill whose length is a percentage
 * from 0 to 100. The height comes from the dp value of layout_height, read in the constructor and
 * capped during measuring. The width comes from the measure spec. setProgress sets the percent and
 * the fill colour. setProgressReversed also makes the fill grow from the right end instead of the
 * left.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class ProgressView extends View {

    private static final String TAG = ProgressView.class.getSimpleName();

    /**
     * Only the first colour of the fill paint; every setProgress call replaces the paint colour.
     */
    private final int fillColor = Color.GREEN;
    private int trackColor = Color.GRAY;

    /**
     * Given in dp here and converted to pixels once, in readAttributes.
     */
    private int cornerRadius = 3;
    private int barSize = 10;

    private RectF trackRect;
    private Paint trackPaint;

    private RectF fillRect;
    private Paint fillPaint;

    private int progress = 0;
    private int measuredHeight;
    private int measuredWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
        // measuredHeight is overwritten, so a smaller spec in one pass also lowers the height for
        // later passes. A spec size of 0 makes the minimum 0, and the fallback below then sets it
        // to 100.
        measuredHeight = Math.min(maxHeightSpec, measuredHeight);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (measuredWidth == 0) {
            measuredWidth = 300;
        }
        if (measuredHeight == 0) {
            measuredHeight = 100;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public ProgressView(Context context) {
        super(context);
        readAttributes(null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public void setProgress(int progress, int color) {
        // Values above 100 become 100; lower values, negative ones included, pass through
        // unchanged.
        this.progress = Math.min(progress, 100);
        fillPaint.setColor(color);
        invalidate();
    }

    private boolean reversed;

    public void setProgressReversed(int progress, int color, boolean reversed) {
        // Set before setProgress, so the invalidate there redraws with the new direction.
        this.reversed = reversed;
        setProgress(progress, color);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw XML string. Only values that end in "dp" or "dip" are used;
            // match_parent, wrap_content and pixel values leave the height at 0.
            String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            if (!TextUtils.isEmpty(height) && (height.endsWith("dip") || height.endsWith("dp"))) {
                // Cuts at the first 'd', so "12.5dip" gives "12.5", which truncates to 12 dp and
                // is then converted to pixels.
                String heightStr = height.substring(0, height.indexOf("d"));
                measuredHeight = (int) Float.parseFloat(heightStr);
                measuredHeight = CommonUtils.dpToPx(getContext(), measuredHeight);
            }
        }

        // The resource colour replaces the grey default before the track paint is made.
        trackColor = getResources().getColor(R.color.progress_fill_color);

        cornerRadius = CommonUtils.dpToPx(getContext(), cornerRadius);
        barSize = CommonUtils.dpToPx(getContext(), barSize);

        trackRect = new RectF();
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);

        fillRect = new RectF();
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The right edge is toPixels(100), which equals measuredWidth minus the right padding, so
        // the track fills the padded width.
        trackRect.set(
                getPaddingLeft(),
                getPaddingTop(),
                toPixels(100),
                measuredHeight - getPaddingBottom()
        );
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        int pixel = toPixels(progress);

        // Forward, the fill runs from the track's left edge to pixel. Reversed, both ends shift by
        // right minus pixel. For example, with a width of 300, a left and right padding of 10 and
        // a progress of 40, pixel is 280 * 40 / 100 + 10 = 122. Reversed, the offset is 290 - 122
        // = 168, so the fill runs from 178 to 290, the same 112 pixels as 10 to 122 forward.
        int offset = offsetFor(trackRect.right, pixel);

        fillRect.set(
                trackRect.left + offset,
                trackRect.top,
                pixel + offset,
                trackRect.bottom);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
    }

    private int offsetFor(float right, float pixel) {
        return (int) (reversed ? (right - pixel) : 0);
    }

    /**
     * Multiplies before dividing so that integer division loses less. Progress 0 gives the left
     * padding, and progress 100 gives the width minus the right padding.
     */
    private int toPixels(int progress) {
        return ((measuredWidth - getPaddingLeft() - getPaddingRight()) * progress) / 100 + getPaddingLeft();
    }
}
