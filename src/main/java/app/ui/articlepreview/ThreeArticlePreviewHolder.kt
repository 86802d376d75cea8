/*
 * Fills a three-slot article row from one grouped model: bind casts the list item to
 * ArticleGroupModel and passes entries 0, 1 and 2, each with its options, to
 * ArticleBinder.bindArticle for the views article1, article2 and article3. The model's order is
 * the slot order, and the holder keeps no fields, so unbind is empty.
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

internal class ThreeArticlePreviewHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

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
        // Any ListItem that is not an ArticleGroupModel throws ClassCastException here.
        val model = item as ArticleGroupModel

        val viewFirst = itemView.findViewById<ViewGroup>(R.id.article1)
        // A slot absent from the layout is skipped without reading its entry; a present slot needs
        // its index inside model.items, so two items with an article3 view throws
        // IndexOutOfBoundsException.
        if (viewFirst != null) {
            ArticleBinder.bindArticle(listener, viewFirst, model.items[0].article, model.items[0].options)
        }
        val viewSecond = itemView.findViewById<ViewGroup>(R.id.article2)
        if (viewSecond != null) {
            ArticleBinder.bindArticle(listener, viewSecond, model.items[1].article, model.items[1].options)
        }
        val third = itemView.findViewById<ViewGroup>(R.id.article3)
        if (third != null) {
            ArticleBinder.bindArticle(listener, third, model.items[2].article, model.items[2].options)
        }
    }
}
