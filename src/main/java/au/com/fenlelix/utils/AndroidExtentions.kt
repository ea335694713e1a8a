/*
 * Small helpers: put a CenteredImageSpan over a marker character, test whether a LiveData holds a
 * value, and show or hide a fragment through a transaction.
 */
package au.com.fenlelix.utils

import android.arch.lifecycle.LiveData
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.text.Spanned

fun SpannableStringBuilder.setCenteredImageSpan(context: Context, @DrawableRes drawableRes: Int, imageReplaceChar: String = "@"): SpannableStringBuilder {
    // Only the first occurrence of the marker is replaced, and the span covers exactly that one
    // character.
    val start = toString().indexOf(imageReplaceChar)
    val end = start + 1
    setSpan(CenteredImageSpan(context, drawableRes), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun <T> LiveData<T>.hasValue(): Boolean{
    return value != null
}

var Fragment.visible: Boolean
    get() = isVisible
    set(value){
        // Does nothing when the fragment has no fragmentManager.
        fragmentManager?.beginTransaction()?.let { if (value) it.show(this) else it.hide(this) }?.commit()
    }
