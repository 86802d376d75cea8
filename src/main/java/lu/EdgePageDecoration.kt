/*
 * Sets each page's horizontal offsets so that pages are one spacing apart while the outer edges
 * get none.
 */
package lu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the pages of a horizontal page set only between each other: the first and the last page
 * touch the list's edges. [reversed] is true when the list runs right to left.
 */
class EdgePageDecoration(private val reversed: Boolean, private val spacing: Int, private val pages: List<*>) :
    RecyclerView.ItemDecoration() {

    /**
     * With spacing 16 and three pages the offsets are 0/8, 8/8 and 8/0, and reversed swaps left
     * and right; a single page gets 0 on both sides.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val start = if (position == 0) 0 else spacing / 2
        val end = if (position == pages.size - 1) 0 else spacing / 2
        outRect.set(if (reversed) end else start, 0, if (reversed) start else end, 0)
    }
}
