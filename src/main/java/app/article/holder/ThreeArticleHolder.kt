/*
 * Binds a three-article row. The first slot uses ArticleBinder.bindArticle with a fixed argument
 * of 8, and the other two use bindArticleDefault. Articles come in order from the
 * ArticleGroupModel's list starting at INITIAL_INDEX, each with its own options.
 */
package app.article.holder

import android.view.View
import android.view.ViewGroup
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.bookmarks.Bookmarks
import listeners.ArticleListener

class ThreeArticleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {

        // Throws ClassCastException for any ListItem that is not an ArticleGroupModel. After the
        // cast, model is smart-cast for the reads below.
        model as ArticleGroupModel

        // Three articles are needed when all slots exist. A slot missing from the layout skips its
        // read, so a layout without article3, for example, works with two.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX].article, 8, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 1].article, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 2].article, model.articles[INITIAL_INDEX + 2].options)
        }
    }

    /**
     * There is nothing to undo, since bind keeps no references in the holder.
     */
    override fun unbind() = Unit

    companion object {
        const val INITIAL_INDEX = 0
    }
}
