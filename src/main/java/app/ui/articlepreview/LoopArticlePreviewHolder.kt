/*
 * Fills up to two article slots from one grouped model and hides the slots it cannot fill. bind
 * walks the ids article1 and article2 in order, uses each id's position as the index into
 * model.items, and binds that entry through ArticleBinder.bindArticleLimited with 5. A model with
 * fewer than two items is handled by hiding slots rather than reading past the list.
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

internal class LoopArticlePreviewHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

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

        listOf(
            R.id.article1,
            R.id.article2
        ).forEachIndexed { pos, resId ->

            val subView = itemView.findViewById<ViewGroup>(resId)
            if (subView != null) {
                // Example: with one item, pos 0 gives 1 > 0, so article1 is bound and shown, while
                // pos 1 gives 1 > 1 false, so article2 is not bound; visibility is set on every
                // bind, so a recycled holder that gets a fuller model shows the slot again.
                val hasArticle = model.items.size > pos

                if (hasArticle) {
                    ArticleBinder.bindArticleLimited(listener, subView, model.items[pos].article, 5, model.items[pos].options)
                }

                // Slots without an article keep their space but are hidden
                subView.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
            }

        }
    }
}
