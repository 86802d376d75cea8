/*
 * Binds the first three items of an article group into slots article1, article2 and article3 of
 * one row, each through ArticleBinder.bindArticleDefault with the item's own options. Slots are
 * filled in order, and one missing from the layout is skipped, which also skips reading its item.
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

class ThreeArticleHolderC(view: View) : BaseArticleViewHolder<ListItem>(view) {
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
        // Only an ArticleGroupModel is accepted; any other ListItem throws ClassCastException.
        val articles = model as ArticleGroupModel

        itemView.findViewById<ViewGroup?>(R.id.article1)?.let {
            ArticleBinder.bindArticleDefault(
                listener,
                it,
                articles.items[0].article,
                options = articles.items[0].options,
            )
        }
        itemView.findViewById<ViewGroup?>(R.id.article2)?.let {
            ArticleBinder.bindArticleDefault(
                listener,
                it,
                articles.items[1].article,
                options = articles.items[1].options,
            )
        }
        // The group must hold at least three items, or items[2] throws IndexOutOfBoundsException,
        // though slots 1 and 2 are already bound by then.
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
