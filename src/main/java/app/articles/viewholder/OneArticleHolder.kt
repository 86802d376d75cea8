/*
 * Binds a single-slot group row: bind casts the ListItem to ArticleGroupModel and, if the layout
 * has an article1 child, fills it from items[0] through ArticleBinder.bindArticleLimited with 10
 * and that item's own options.
 */
package app.articles.viewholder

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

class OneArticleHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val model = model as ArticleGroupModel
        val view = itemView
        val articleLayout1: ViewGroup? = view.findViewById(R.id.article1)
        // With no article1 view, nothing is bound and items[0] is never read; otherwise the model
        // needs at least one item.
        articleLayout1?.let { ArticleBinder.bindArticleLimited(listener, it, model.items[0].article, 10, model.items[0].options) }
    }

    override fun unbind() {}

    companion object {
        const val viewType = 0
    }
}
