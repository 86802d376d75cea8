/*
 * Fills a four-slot article row from one grouped model, matching entry index to slot id from
 * article1 to article4. bind casts the list item to ArticleGroupModel; only the first slot goes
 * through ArticleBinder.bindArticleLimited with 12, while the other three use plain bindArticle
 * with each entry's article and options. The holder keeps no state, so unbind is empty.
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

internal class FourArticlePreviewWideHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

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

        // The cast throws ClassCastException for any other ListItem, and the slots read indexes 0
        // to 3, so a model with fewer than four items throws IndexOutOfBoundsException once a slot
        // past its end exists in the layout.
        val model = item as ArticleGroupModel

        val viewTop = itemView.findViewById<ViewGroup>(R.id.article1)
        // Slots whose id is missing from the inflated layout are skipped, and their model entry is
        // never touched.
        if (viewTop != null) {
            ArticleBinder.bindArticleLimited(listener, viewTop, model.items[0].article, 12, model.items[0].options)
        }
        val viewBottomLeft = itemView.findViewById<ViewGroup>(R.id.article2)
        if (viewBottomLeft != null) {
            ArticleBinder.bindArticle(listener, viewBottomLeft, model.items[1].article, model.items[1].options)
        }
        val viewBottomRight = itemView.findViewById<ViewGroup>(R.id.article3)
        if (viewBottomRight != null) {
            ArticleBinder.bindArticle(listener, viewBottomRight, model.items[2].article, model.items[2].options)
        }
        val third = itemView.findViewById<ViewGroup>(R.id.article4)
        if (third != null) {
            ArticleBinder.bindArticle(listener, third, model.items[3].article, model.items[3].options)
        }
    }
}
