/*
 * Fills a two-slot article row from one grouped model: bind casts the list item to
 * ArticleGroupModel and hands entries 0 and 1, with their options, to ArticleBinder.bindArticle
 * for the views article1 and article2. The holder keeps no fields, so unbind has nothing to undo.
 */
package app.ui.articlepreview

import android.view.View
import android.view.ViewGroup
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

internal class TwoArticlePreviewAltHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    companion object {
        const val viewType = 0
    }

    override fun unbind() = Unit

    override fun bind(
        service: Service,
        item: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // A ListItem of any other type throws ClassCastException here.
        val model = item as ArticleGroupModel

        val viewFirst = itemView.findViewById<ViewGroup>(R.id.article1)
        // Each slot is bound only if its id exists in the inflated layout; a present article2 view
        // with a one-item model throws IndexOutOfBoundsException on items[1].
        if (viewFirst != null) {
            ArticleBinder.bindArticle(listener, viewFirst, model.items[0].article, model.items[0].options)
        }
        val viewSecond = itemView.findViewById<ViewGroup>(R.id.article2)
        if (viewSecond != null) {
            ArticleBinder.bindArticle(listener, viewSecond, model.items[1].article, model.items[1].options)
        }
    }
}
