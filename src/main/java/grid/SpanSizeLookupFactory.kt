/*
 * Builds the span lookup that a grid layout manager uses to decide how many columns each position
 * covers.
 */
package grid

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.items.ArticleItem
import app.collectiondialog.ArticlePreviewState

/**
 * Column spans of feed lists: in grid mode each article takes one column and every other row
 * (headers, carousels, loading rows) the whole width; in list mode every row takes the whole width.
 */
object SpanSizeLookupFactory {

    @JvmStatic
    fun create(grid: Boolean, adapter: RecyclerView.Adapter<*>, spanCount: Int): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (!grid) return spanCount
                // In grid mode, an adapter that is not an ArticlePreviewState gives every row one
                // column.
                val feed = adapter as? ArticlePreviewState ?: return 1
                if (position !in 0 until feed.itemCount) return spanCount
                // With spanCount 3, an article takes 1 column and any other row takes all 3.
                return if (feed.getItemAt(position).item is ArticleItem) 1 else spanCount
            }
        }
}
