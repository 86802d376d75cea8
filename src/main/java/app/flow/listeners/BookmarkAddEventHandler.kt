/*
 * Reacts to an article being bookmarked. If the article belongs to the collection the bookmarks
 * list currently shows, it is inserted at the top of the list; otherwise it is removed from the
 * list. The shown collection is read from the adapter's BookmarksFeed data source, and the empty
 * state is refreshed afterwards.
 */
package app.flow.listeners

import app.catalog.items.ArticleItem
import app.config.DisplayUtils
import app.events2.ArticleEvent
import com.evsanor.pressreader.android.flow.BookmarksFragment
import app.articles.BookmarksFeed
import app.adapter.AdapterItem
import items.WideAdapterItem

/**
 * Handles bookmark add events within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` where the event occurred.
 */
class BookmarkAddEventHandler(
    private val fragment: BookmarksFragment,
) : (ArticleEvent) -> Unit {
    /**
     * Handles the bookmark add event.
     *
     * @param articleEvent The event containing the added article.
     */
    override fun invoke(articleEvent: ArticleEvent) {
        val mRecycledView = fragment.recyclerView
        // Scrolling to the top first brings a row inserted at index 0 into view.
        mRecycledView?.scrollToPosition(0)

        // The cast assumes the adapter's data source is a BookmarksFeed; any other type throws
        // ClassCastException.
        val mCollection = (fragment.adapter.dataSource as BookmarksFeed).collection
        val article = articleEvent.article
        val collections = article.ids

        if (fragment.matchesCollection(mCollection, collections)) {
            val bookmarkFragmentAdapter = fragment.adapter
            if (article != null) {
                // A row is added only when the data source accepts the article, which keeps the
                // adapter's items in step with it.
                if (bookmarkFragmentAdapter.dataSource.addArticle(article)) {
                    if (DisplayUtils.isTablet()) {
                        bookmarkFragmentAdapter.items.add(0, WideAdapterItem(ArticleItem(article)))
                    } else {
                        bookmarkFragmentAdapter.items.add(0, AdapterItem(ArticleItem(article)))
                    }

                    // This notifies the adapter that exactly one row was added at index 0.
                    bookmarkFragmentAdapter.notifyItemInserted(0)
                }
            }
        } else {
            // The article's title serves as the item id for removal.
            fragment.adapter.removeItemById(article.title)
        }

        // This runs in both branches, so the placeholder follows both additions and removals.
        fragment.updateEmptyState()
    }
}
