/*
 * Item decoration that resolves the toolbar height once, when it is created, and adds it as a top
 * offset to the item at adapter position 0 only.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the first row of a list clear of a pinned (non-scrolling) toolbar: the first item is
 * pushed down by the theme's action bar height.
 */
class AdvancedToolbarDeco(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * If the theme has no actionBarSize, the offset is 0; a later theme change is not seen, since
     * this is a val.
     */
    private val toolbarHeight: Int = TypedValue().let {
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, it, true))
            TypedValue.complexToDimensionPixelSize(it.data, context.resources.displayMetrics)
        else 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The position comes from the adapter, so a recycled view gets the offset only while it
        // shows item 0.
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = toolbarHeight
    }
}
