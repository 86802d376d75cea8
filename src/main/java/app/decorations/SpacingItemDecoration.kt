/*
 * Sets each grid cell's offsets from its adapter position, so the gaps between columns and between
 * rows all equal spacing.
 */
package app.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even space between the cells of a grid of [spanCount] columns: each column keeps its share of
 * [spacing] on both sides, and rows are [spacing] px apart.
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    var spanCount: Int = 1

    var spacing: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // With spanCount 3 and spacing 12, columns get left/right 0/8, 4/4 and 8/0, so inner gaps
        // add up to 12 and the outer edges get none.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
