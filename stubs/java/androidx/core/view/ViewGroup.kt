// Stand-in for androidx core-ktx's ViewGroup extensions (androidx.core.view.ViewGroupKt; its shrunk
// name a_2 with b() = children), which are not served here: the children of a view group in order.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }

object a_2 {
    @JvmStatic
    fun b(viewGroup: ViewGroup): Sequence<View> = viewGroup.children
}
