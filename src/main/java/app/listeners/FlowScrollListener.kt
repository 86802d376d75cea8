/*
 * Feeds a parallax offset to article view holders while a RecyclerView scrolls down, bounded by
 * the linear layout manager's visible range and the adapter's item count.
 */
package app.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.BaseArticleViewHolder
import app.collectiondialog.ArticlePreviewState as FlowAdapter

class FlowScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward and purely horizontal scrolls (dy of 0 or less) leave the parallax unchanged.
        if (dy <= 0) {
            return
        }

        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as FlowAdapter

        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            return
        }

        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // Height is multiplied before dividing by 4, so integer rounding happens once: a height of
        // 1001 gives 750.
        val parallaxOffset = recyclerView.height * 3 / 4

        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            // Stops at the first visible position that has no entry in adapter.items.
            if (i >= adapter.items.size) {
                break
            }
            val holder = recyclerView.findViewHolderForLayoutPosition(i)

            if (holder is BaseArticleViewHolder<*>) {
                val view = linearLayoutManager.findViewByPosition(i)
                if (view != null) {
                    // Only views whose top lies below the three-quarter line get a positive
                    // offset: height 1000 and top 900 give 150, while top 600 gives 0.
                    val offset = Math.max(0, view.top - parallaxOffset)
                    holder.updateParallax(offset)
                }
            }
        }
    }
}
