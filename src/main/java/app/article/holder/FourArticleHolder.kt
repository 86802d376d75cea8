/*
 * Fills the four slot views article1 to article4 of a row with consecutive articles of an
 * ArticleGroupModel, starting at INITIAL_INDEX. Each slot is bound through
 * ArticleBinder.bindArticleDefault with that article's own options. Slots whose ids are not in the
 * layout are skipped. The holder holds no references after bind, which is why unbind is a no-op.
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

class FourArticleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // The cast is unchecked beyond the runtime type test: a non-group ListItem throws
        // ClassCastException here, before any slot is touched.
        model as ArticleGroupModel

        // Slot order matches list order, so article1 gets index 0 and article4 gets index 3. A
        // list shorter than four entries fails at the first slot whose index is past its end.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX].article, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 1].article, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 2].article, model.articles[INITIAL_INDEX + 2].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 3].article, model.articles[INITIAL_INDEX + 3].options)
        }
    }

    override fun unbind() = Unit

    companion object {
        /**
         * This is the starting index into model.articles for slot article1. The other slots follow
         * it by one each.
         */
        const val INITIAL_INDEX = 0
    }
}
