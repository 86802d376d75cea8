/*
 * Sets a top offset from adapter position 1 on, unless the row's view is an instance of one of the
 * excluded classes.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given space between the rows of a list: above every row but the first. Rows whose
 * view is of an excluded class get no space.
 */
open class VerticalSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    var exclusions: List<Class<*>> = emptyList()

    /**
     * Another name for exclusions: reading or writing either one uses the same list.
     */
    var excludedClasses: List<Class<*>>
        get() = exclusions
        set(value) {
            exclusions = value
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // isInstance also matches subclasses, so excluding a base view class excludes every view
        // derived from it.
        if (exclusions.any { it.isInstance(view) }) {
            return
        }
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing
        }
    }
}
