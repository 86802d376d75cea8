/*
 * Binds a six-article row from an ArticleGroupModel. Slots article1 and article2 go through
 * ArticleBinder.bindArticle with a fixed argument of 9, and article3 to article6 go through
 * bindArticleDefault. Each slot takes the article and options at INITIAL_INDEX plus its position
 * minus one, so the list is read in order from index 0 to 5. A slot view missing from the layout
 * is skipped, and the holder keeps no state for unbind to clear.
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

class SixArticleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // The cast throws ClassCastException for any other ListItem and smart-casts model for the
        // reads below.
        model as ArticleGroupModel

        // With every slot present, the model needs six articles. The read of INITIAL_INDEX + 5 for
        // article6 is the one that throws when there are exactly five.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX].article, 9, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX + 1].article, 9, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            // The default binder takes over from the third slot, with no extra argument.
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 2].article, model.articles[INITIAL_INDEX + 2].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 3].article, model.articles[INITIAL_INDEX + 3].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article5)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 4].article, model.articles[INITIAL_INDEX + 4].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article6)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 5].article, model.articles[INITIAL_INDEX + 5].options)
        }
    }

    override fun unbind() = Unit

    companion object {
        /**
         * This offset shifts all six reads. With a value of 1, the row shows indices 1 to 6 and
         * needs seven entries.
         */
        const val INITIAL_INDEX = 0
    }
}
