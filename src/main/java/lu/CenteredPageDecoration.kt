/*
 * Sets each page's horizontal offsets so that every gap, the outer edges included, is one spacing
 * wide.
 */
package lu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the pages of a horizontal page set evenly, with the same space before the first and
 * after the last page. [reversed] is true when the list runs right to left.
 */
class CenteredPageDecoration(private val reversed: Boolean, private val spacing: Int, private val pages: List<*>) :
    RecyclerView.ItemDecoration() {

    /**
     * With spacing 16 and three pages the offsets are 16/8, 8/8 and 8/16, and reversed swaps left
     * and right. The size of pages marks the last page.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val start = if (position == 0) spacing else spacing / 2
        val end = if (position == pages.size - 1) spacing else spacing / 2
        outRect.set(if (reversed) end else start, 0, if (reversed) start else end, 0)
    }
}
