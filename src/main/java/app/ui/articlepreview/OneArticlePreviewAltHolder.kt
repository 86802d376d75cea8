/*
 * Fills a single article slot from a grouped model: bind casts the list item to ArticleGroupModel
 * and hands the first entry's article and options to ArticleBinder.bindArticle for the view with
 * id article1. The holder keeps no fields, so unbind is empty.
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

internal class OneArticlePreviewAltHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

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
        // Throws ClassCastException for any ListItem that is not an ArticleGroupModel.
        val model = item as ArticleGroupModel

        val viewFirst = itemView.findViewById<ViewGroup>(R.id.article1)
        // With no article1 view in the layout the model is not read; otherwise an empty model
        // throws IndexOutOfBoundsException on items[0].
        if (viewFirst != null) {
            ArticleBinder.bindArticle(listener, viewFirst, model.items[0].article, model.items[0].options)
        }
    }
}
