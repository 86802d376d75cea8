/*
 * Fills the slots article1 to article3 of one row from the first three items of an article group.
 * The first item is bound through ArticleBinder.bindArticle with maxDescrSize 9, and the remaining
 * two through bindArticleDefault, each passing the item's options. Every slot is found through
 * itemView, and one the layout lacks is skipped along with its item.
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

class ThreeArticleHolderG(view: View) : BaseArticleViewHolder<ListItem>(view) {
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
        // A ListItem that is not an ArticleGroupModel makes this cast throw ClassCastException.
        val articles = model as ArticleGroupModel

        itemView.findViewById<ViewGroup?>(R.id.article1)?.let {
            ArticleBinder.bindArticle(
                listener,
                it,
                articles.items[0].article,
                options = articles.items[0].options,
                maxDescrSize = 9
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
        // This reads items[2] directly, so a group of fewer than three items throws
        // IndexOutOfBoundsException once article3 is found. Any fourth item is left unused.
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
