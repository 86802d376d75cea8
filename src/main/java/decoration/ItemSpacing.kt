/*
 * Every cell gets the same offsets, whatever its position: with size 8, neighbouring cells are 16
 * px apart and the outer edges get 8 px.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around every cell of a list: [size] px left and right, [vertical] px above and below.
 */
class ItemSpacing : RecyclerView.ItemDecoration() {

    var size: Int = 0

    var vertical: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(size, vertical, size, vertical)
    }
}
