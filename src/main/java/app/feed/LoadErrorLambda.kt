/*
 * Error path of the bookmarked page-set fetch. It logs the throwable and still shows the page set,
 * with no title, no masthead image and a left-to-right layout.
 */
package app.feed

import articles2.CardData as ArticleNamedPageSet
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import listeners.ArticleListener

class LoadErrorLambda(val holder: BookmarksPageSetViewHolder, val pageSet: ArticleNamedPageSet, val listener: ArticleListener, val layoutManager: ArticlePreviewLayoutManager ) : (Throwable) -> Unit {
    override fun invoke(p0: Throwable) {
        timber.log.Timber.e(p0)
        holder.setPageSet(pageSet, null, null, false, listener, layoutManager)
    }
}
