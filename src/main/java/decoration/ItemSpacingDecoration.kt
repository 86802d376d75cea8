/*
 * Only the right and bottom offsets are set, for every item including the last, so one extra
 * spacing follows the final item.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves the given space after every item of a list, to its right and below it. */
open class ItemSpacingDecoration(var spacing: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, spacing, spacing)
    }
}
