/*
 * Reacts to a bookmark being removed by finding the page's item among the loaded bookmarks. It
 * matches an article by title or an issue by issue id. When a match is found and the shown
 * collection no longer matches the event's collections, the row is dropped, and the empty state is
 * refreshed. When nothing matches, only the loading indicator is cleared.
 */
package app.flow.listeners

import app.catalog.items.ArticleItem
import app.catalog.items.IssueItem
import app.reading2.PageSetSelected
import com.evsanor.pressreader.android.flow.BookmarksFragment
import app.articles.BookmarksFeed

/**
 * Handles bookmark removal events within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` where the event occurred.
 */
class BookmarkRemoveEventHandler(
    private val fragment: BookmarksFragment,
) : (PageSetSelected) -> Unit {
    /**
     * Handles the bookmark removal event.
     *
     * @param pageSetSelected The event containing the removed bookmark.
     */

    override fun invoke(pageSetSelected: PageSetSelected) {
        val mRecycledView = fragment.recyclerView
        mRecycledView?.scrollToPosition(0)

        // The page id is compared against both article titles and issue ids.
        val bookMarkItemId = pageSetSelected.page.id
        var bookmarkRemovesItem = false
        val bookmarkFragmentAdapter = fragment.adapter
        val bookmarkSize = bookmarkFragmentAdapter.dataSource.loadedData.size
        // The loop stops at the first match. For example, with loaded data [article "A", issue
        // "B"] and page id "B", index 1 matches and the method returns there.
        for (i in 0 until bookmarkSize) {
            val currentItem = bookmarkFragmentAdapter.dataSource.loadedData[i]
            if (currentItem is ArticleItem && (currentItem.article.title == bookMarkItemId)) {
                bookmarkRemovesItem = true
            }

            if (currentItem is IssueItem && currentItem.issueData.issueId == bookMarkItemId) {
                bookmarkRemovesItem = true
            }

            if (bookmarkRemovesItem) {
                val mCollection = (fragment.adapter.dataSource as BookmarksFeed).collection
                // A row whose bookmark still fits the shown collection stays in the list.
                if (!fragment.matchesCollection(
                        mCollection,
                        pageSetSelected.collections,
                    )
                ) {
                    fragment.adapter.removeItemById(pageSetSelected.page.id)
                }

                fragment.updateEmptyState()
                // This return skips setLoading(false), which runs only when no loaded item
                // matched.
                return
            }
        }

        fragment.adapter.setLoading(false)
    }
}
