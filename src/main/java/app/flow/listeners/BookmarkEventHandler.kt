package app.flow.listeners

import app.events2.ArticleIdEvent
import com.evsanor.pressreader.android.flow.BookmarksFragment

/**
 * Handles article removal events within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` where the event occurred.
 */
class BookmarkEventHandler(
    private val fragment: BookmarksFragment,
) : (ArticleIdEvent) -> Unit {
    /**
     * Handles the article removal event.
     *
     * @param articleIdEvent The event containing the ID of the removed article.
     */
    override fun invoke(articleIdEvent: ArticleIdEvent) {
        // Removes the article first so the empty state reflects the shortened list.
        fragment.adapter.removeItemById(articleIdEvent.articleId)
        fragment.updateEmptyState()
    }
}
