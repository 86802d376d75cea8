/*
 * Binds the first three items of an article group into the slots article1, article2 and article3
 * of one row. The first goes through ArticleBinder.bindArticleDefault and the other two through
 * bindArticle with the value 5. Each slot is looked up in itemView and skipped if the layout lacks
 * it.
 */
package app.article.holder

import android.view.View
import android.view.ViewGroup
import app.bookmarks.Bookmarks
import listeners.ArticleListener
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode as DisplayMode

class ThreeArticleHolderA(view: View) : BaseArticleViewHolder<ListItem>(view) {
    override fun unbind() {
    }

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode,
    ) {
        // Fails with ClassCastException for any other ListItem.
        val articles = model as ArticleGroupModel

        // The group needs at least three items: with two, items[2] throws
        // IndexOutOfBoundsException once article3 is found. Items beyond the third are never
        // shown.
        itemView.findViewById<ViewGroup?>(R.id.article1)?.let {
            ArticleBinder.bindArticleDefault(listener, it, articles.items[0].article, options = articles.items[0].options)
        }
        itemView.findViewById<ViewGroup?>(R.id.article2)?.let {
            ArticleBinder.bindArticle(listener, it, articles.items[1].article, 5, articles.items[1].options)
        }
        itemView.findViewById<ViewGroup?>(R.id.article3)?.let {
            ArticleBinder.bindArticle(listener, it, articles.items[2].article, 5, articles.items[2].options)
        }
    }

    companion object {
        const val layoutCode = 0
    }
}
