/*
 * A span that puts a given typeface on the paint but keeps the bold or italic style already there.
 * It applies the same change when measuring and when drawing, so measured widths match the drawn
 * text.
 */
package au.com.fenlelix.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(val font: Typeface): MetricAffectingSpan() {

    override fun updateMeasureState(textPaint: TextPaint) = update(textPaint)

    override fun updateDrawState(paint: TextPaint?) = update(paint)

    private fun update(paint: TextPaint?) {
        val oldStyle = paint!!.typeface?.style ?: 0
        val newTf = Typeface.create(font, oldStyle)
        paint.typeface = newTf
    }

}
