/*
 * Fills a three-slot article row from an ArticleGroupModel: the first two articles are bound in
 * full with bindArticle, and only the third goes through bindArticleLimited with the value 13.
 * Slots are filled in index order, and each article carries its own options.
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

class ArticleTripleLastSizedHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode
    ) {
        // The cast throws for other item types, and the group must hold at least three articles
        // because indexes 0 to 2 are read directly.
        model as ArticleGroupModel

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[0].article, model.articles[0].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[1].article, model.articles[1].options)
        }
        // Only this third slot uses the limited binder, and a null lookup here leaves the first
        // two slots already bound.
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticleLimited(listener, it, model.articles[2].article, 13, model.articles[2].options)
        }
    }

    override fun bind() {

    }

    companion object {
        const val layoutVariant = 0
    }
}
