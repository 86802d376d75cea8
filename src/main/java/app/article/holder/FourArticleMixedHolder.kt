/*
 * Binds a four-article row whose slots use two binding calls. article1 and article2 go through
 * ArticleBinder.bindArticleDefault, while article3 and article4 go through bindArticle with a
 * fixed argument of 10. Articles are taken in order from the ArticleGroupModel's list starting at
 * INITIAL_INDEX, and slot views absent from the layout are skipped along with their list reads. No
 * state is kept, so unbind is empty.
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

class FourArticleMixedHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws ClassCastException for any ListItem that is not an ArticleGroupModel.
        model as ArticleGroupModel

        // Every slot reads options and sizes from its own
        // article. At least four articles are needed.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX].article, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 1].article, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            // Only the last two slots pass the fixed 10 to bindArticle.
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX + 2].article, 10, model.articles[INITIAL_INDEX + 2].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[INITIAL_INDEX + 3].article, 10, model.articles[INITIAL_INDEX + 3].options)
        }
    }

    override fun unbind() = Unit

    companion object {
        /**
         * Changing this offset shifts every slot. With a value of 1, article4 would read index 4,
         * so five entries would be needed.
         */
        const val INITIAL_INDEX = 0
    }
}
