/*
 * Item decoration that gives each page thumbnail half the spacing on each inner side, so
 * neighbouring pages end up one full spacing apart.
 */
package app.pagelist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils

/**
 * Spaces the page thumbnails of an issue's page strip only between each other: the first and the
 * last page touch the strip's padding. [reversed] is true when the strip runs right to left.
 */
class PagesDecoration(private val reversed: Boolean) : RecyclerView.ItemDecoration() {

    private val spacing = DisplayUtils.dpToPx(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Example with 8dp spacing and three pages: page 0 gets 0 left and 4dp right, page 1 gets
        // 4dp on both sides, and page 2 gets 4dp left and 0 right. When reversed is true, left and
        // right are swapped.
        val start = if (position == 0) 0 else spacing / 2
        val end = if (position == state.itemCount - 1) 0 else spacing / 2
        outRect.set(if (reversed) end else start, 0, if (reversed) start else end, 0)
    }
}
