/*
 * Fills a three-slot article row from one grouped model, matching entry index to slot id from
 * article1 to article3. bind casts the list item to ArticleGroupModel; the first slot is bound
 * through ArticleBinder.bindArticleLimited with 10, the other two through plain bindArticle, each
 * with its entry's article and options. The holder keeps no state, so unbind is empty.
 */
package app.ui.articlepreview

import android.view.View
import android.view.ViewGroup
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

internal class ThreeArticlePreviewWideHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    companion object {
        const val viewType = 0
    }

    override fun unbind() = Unit

    override fun bind(
        service: Service,
        item: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Other ListItem types throw ClassCastException, and a model with fewer than three items
        // throws IndexOutOfBoundsException once a present slot reads past its end.
        val model = item as ArticleGroupModel

        val viewTop = itemView.findViewById<ViewGroup>(R.id.article1)
        // Only this slot passes a limit; a layout without the article1 id skips it and never reads
        // items[0].
        if (viewTop != null) {
            ArticleBinder.bindArticleLimited(listener, viewTop, model.items[0].article, 10, model.items[0].options)
        }
        val viewBottomLeft = itemView.findViewById<ViewGroup>(R.id.article2)
        if (viewBottomLeft != null) {
            ArticleBinder.bindArticle(listener, viewBottomLeft, model.items[1].article, model.items[1].options)
        }
        val viewBottomRight = itemView.findViewById<ViewGroup>(R.id.article3)
        if (viewBottomRight != null) {
            ArticleBinder.bindArticle(listener, viewBottomRight, model.items[2].article, model.items[2].options)
        }
    }
}
