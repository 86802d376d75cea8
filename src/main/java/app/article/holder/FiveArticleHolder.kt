/*
 * Binds a five-article feed row from an ArticleGroupModel, filling slots article1 to article5 with
 * the articles at INITIAL_INDEX through INITIAL_INDEX + 4. The first three slots go through
 * ArticleBinder.bindArticle with a fixed argument of 10, and the last two use bindArticleDefault,
 * so the row mixes two binding calls. Nothing is kept in the holder, so unbind is empty.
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

class FiveArticleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws ClassCastException if this holder is handed a ListItem that is not an
        // ArticleGroupModel.
        model as ArticleGroupModel

        // A missing slot view is skipped without touching the list. When all five slots exist, the
        // model needs at least five articles, or the read at INITIAL_INDEX + 4 throws.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX].article, 10, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX + 1].article, 10, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX + 2].article, 10, model.articles[INITIAL_INDEX + 2].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            // From the fourth slot on, the binder's default call is used, with no extra argument.
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 3].article, model.articles[INITIAL_INDEX + 3].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article5)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 4].article, model.articles[INITIAL_INDEX + 4].options)
        }
    }

    override fun unbind() = Unit

    companion object {
        const val INITIAL_INDEX = 0
    }
}
