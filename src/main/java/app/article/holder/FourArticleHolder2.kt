/*
 * Binds an article group into up to four slots of one row, pairing slot ids article1 to article4
 * with items by index and passing each pair to ArticleBinder with maxDescrSize 5. Slots without an
 * item are hidden, so groups shorter than four bind without error.
 */
package app.article.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import app.bookmarks.Bookmarks
import listeners.ArticleListener
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode as DisplayMode

class FourArticleHolder2(view: View) : BaseArticleViewHolder<ListItem>(view) {
    override fun unbind() {
    }

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode,
    ) {
        // Throws ClassCastException if the row is given any other ListItem.
        val articles = model as ArticleGroupModel

        val grs = listOf(
            R.id.article1,
            R.id.article2,
            R.id.article3,
            R.id.article4,
        )

        grs.forEachIndexed { index, ui ->
            itemView.findViewById<ViewGroup?>(ui)?.let {
                // getOrNull makes a missing item skip binding instead of throwing, and items past
                // the fourth are never read.
                articles.items.getOrNull(index)?.let { article ->
                    ArticleBinder.bindArticle(
                        listener,
                        it,
                        article.article,
                        options = article.options,
                        maxDescrSize = 5
                    )
                }
                // With two items, slots 3 and 4 become INVISIBLE but keep their space. Nothing
                // clears a slot, so this also hides content left from an earlier bind.
                it.isInvisible = index >= articles.items.size
            }
        }
    }

    companion object {
        const val layoutCode = 0
    }
}
