/*
 * canScrollVertically(-1) being false means the view cannot scroll up, so it stands at its top; 1
 * checks the bottom the same way.
 */
package overscrolladapters

import androidx.core.widget.NestedScrollView

/** Tells an over-scroll decorator whether the scroll view stands at its top or its bottom. */
class NestedScrollViewAdapter(val view: NestedScrollView) {

    fun isInAbsoluteStart(): Boolean = !view.canScrollVertically(-1)

    fun isInAbsoluteEnd(): Boolean = !view.canScrollVertically(1)
}
