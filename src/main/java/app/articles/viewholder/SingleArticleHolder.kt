/*
 * Binds one ArticleItem directly onto the row's itemView with fixed options and makes the whole
 * row clickable through ModelClickListener, which passes the bound article to
 * listener.onArticleClicked.
 */
package app.articles.viewholder

import android.view.View
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import app.bookmarks.Bookmarks
import listeners.ArticleListener

class SingleArticleHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val model = model as ArticleItem
        // These options are rebuilt with the same constant values on every bind, regardless of the
        // item.
        val options = ArticleItem.ArticleItemOptions(false, false, false, false, 127)
        val view = itemView
        ArticleBinder.bindArticle(listener, view, model.article, options)
        // The new handler replaces the previous one, so a reused row never reports an article from
        // an earlier bind.
        view.setOnClickListener(ModelClickListener(listener, model))
    }

    override fun unbind() {}

    companion object {
        const val viewType = 0
    }
}
