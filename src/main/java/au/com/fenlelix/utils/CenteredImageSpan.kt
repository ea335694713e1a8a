/*
 * An ImageSpan that keeps the text's own line metrics and moves its drawable vertically by an
 * offset worked out from the drawable's intrinsic height and the text line height. The drawable is
 * fetched once and held through a weak reference across measure and draw calls.
 */
package au.com.fenlelix.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(
        context: Context,
        @DrawableRes resourceId: Int
) : ImageSpan(context, resourceId) {
    private var drawableRef: WeakReference<Drawable>? = null

    private val cachedDrawable: Drawable
        get() {
            // Reuses the drawable while it is still reachable; otherwise it asks ImageSpan for it
            // again and stores a new weak reference.
            var d = drawableRef?.get()

            if (d == null) {
                d = drawable
                drawableRef = WeakReference(d)
            }

            return d!!
        }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = cachedDrawable
        val rect = d.bounds

        // Copies the paint's metrics so the image does not enlarge the line; the returned width is
        // the drawable's right bound.
        fm?.let {
            val pfm = paint.fontMetricsInt
            it.ascent = pfm.ascent
            it.descent = pfm.descent
            it.top = pfm.top
            it.bottom = pfm.bottom
        }

        return rect.right
    }

    override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        val d = cachedDrawable
        canvas.save()

        val drawableHeight = d.intrinsicHeight
        val lineHeight = paint.fontMetricsInt.let { it.descent - it.ascent }
        // E.g. bottom 100, bounds bottom 40, intrinsic height 40, line height 30: shift = 100 − 40
        // + (40 − 30) / 2 = 65.
        val verticalShift = bottom - d.bounds.bottom + (drawableHeight - lineHeight) / 2

        // The save and restore around this translate keep the offset from affecting later drawing
        // on the same canvas.
        canvas.translate(x, verticalShift.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
