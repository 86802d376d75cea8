/*
 * Fills a three-slot article row from an ArticleGroupModel in which every article goes through
 * bindArticleLimited. The first slot uses the value 10, and the second and third share the value
 * 4. Each slot receives its own article's options.
 */
package app.articles.viewholder

import android.view.View
import android.view.ViewGroup
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import listeners.ArticleListener
import app.listeners.PageSelector
import app.reading.ArticleViewMode as DisplayMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

class ArticleTripleMixedSizeHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode
    ) {
        // The cast throws for other item types, and fewer than three articles makes one of the
        // indexed reads below throw.
        model as ArticleGroupModel

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticleLimited(listener, it, model.articles[0].article, 10, model.articles[0].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticleLimited(listener, it, model.articles[1].article, 4, model.articles[1].options)
        }
        // Each lookup is guarded on its own, so a missing article3 view skips only this slot while
        // the first two stay bound.
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticleLimited(listener, it, model.articles[2].article, 4, model.articles[2].options)
        }
    }

    override fun bind() {

    }

    companion object {
        const val layoutVariant = 0
    }
}
