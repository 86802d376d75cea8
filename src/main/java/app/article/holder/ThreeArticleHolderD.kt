/*
 * Binds the first three items of an article group into slots article1 to article3 of one row. The
 * first two go through ArticleBinder.bindArticle with maxDescrSize 12 and 14, and the third
 * through bindArticleDefault, each with the item's options. A slot id absent from the layout is
 * skipped along with its item.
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

class ThreeArticleHolderD(view: View) : BaseArticleViewHolder<ListItem>(view) {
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
        // Throws ClassCastException if the model is not an ArticleGroupModel.
        val articles = model as ArticleGroupModel

        itemView.findViewById<ViewGroup?>(R.id.article1)?.let {
            ArticleBinder.bindArticle(
                listener,
                it,
                articles.items[0].article,
                options = articles.items[0].options,
                maxDescrSize = 12
            )
        }
        itemView.findViewById<ViewGroup?>(R.id.article2)?.let {
            ArticleBinder.bindArticle(
                listener,
                it,
                articles.items[1].article,
                options = articles.items[1].options,
                maxDescrSize = 14
            )
        }
        // This needs three items: a two-item group throws IndexOutOfBoundsException here after the
        // first two slots are bound. Extra items are ignored.
        itemView.findViewById<ViewGroup?>(R.id.article3)?.let {
            ArticleBinder.bindArticleDefault(
                listener,
                it,
                articles.items[2].article,
                options = articles.items[2].options,
            )
        }
    }

    companion object {
        const val layoutCode = 0
    }
}
