/*
 * Fills a three-slot article row from an ArticleGroupModel, binding articles 0, 1 and 2 into
 * article1, article2 and article3 with plain bindArticle. Each slot gets that article's own
 * options. No slot is hidden or limited, so the row expects a full group.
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

class ArticleTripleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode
    ) {
        // The cast throws for other item types, and unlike the list holder there is no size check:
        // a group with fewer than three articles makes an index read below throw.
        model as ArticleGroupModel

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[0].article, model.articles[0].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[1].article, model.articles[1].options)
        }
        // Each slot is looked up and guarded separately, so a layout lacking article3 still gets
        // its first two slots bound.
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticle(listener, it, model.articles[2].article, model.articles[2].options)
        }
    }

    override fun bind() {

    }

    companion object {
        const val layoutVariant = 0
    }
}
