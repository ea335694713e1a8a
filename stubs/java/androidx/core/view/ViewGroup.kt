// Stand-in for androidx core-ktx's ViewGroup extensions (androidx.core.view.ViewGroupKt), which are
// not served here: the children of a view group in order.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
