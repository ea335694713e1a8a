/*
 * Gives every RecyclerView item the same pixel margin on all four sides, passed in directly or
 * read from a dimension resource.
 */
package au.com.fenlelix.utils

import android.content.Context
import android.graphics.Rect
import android.support.annotation.DimenRes
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemOffsetDecoration(private val itemOffset: Int) : RecyclerView.ItemDecoration() {

    constructor(context: Context, @DimenRes itemOffsetId: Int) : this(
        context.resources.getDimensionPixelSize(itemOffsetId)
    )

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Neighbouring items end up twice the offset apart: with 8px there is 16px between items
        // but only 8px at the edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
    }
}
