/*
 * Binds one ArticleItem straight onto the row's itemView rather than onto a child slot, using
 * fixed options, and makes the whole row clickable through SectionClickListener, which reports the
 * bound article to the listener.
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

class SingleArticleClickHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val model = model as ArticleItem
        // The same constant options are built on every bind, whatever the item holds.
        val options = ArticleItem.ArticleItemOptions(false, false, false, false, 127)
        val view = itemView
        ArticleBinder.bindArticle(listener, view, model.article, options)
        // setOnClickListener replaces the earlier handler, so a recycled row reports only its
        // latest bound article.
        view.setOnClickListener(SectionClickListener(listener, model))
    }

    override fun unbind() {}

    companion object {
        const val viewType = 0
    }
}
