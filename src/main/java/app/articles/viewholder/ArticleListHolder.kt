/*
 * Binds up to three articles of an ArticleGroupModel into the slots article1 to article3 by
 * position. Unlike the fixed-size holders, it accepts a shorter group: a slot without an article
 * is hidden instead of bound. Articles beyond the third are ignored.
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

class ArticleListHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: DisplayMode
    ) {
        model as ArticleGroupModel

        // The order of this list decides placement, so group index i lands in the i-th view id.
        val articleViewIds = listOf(
            R.id.article1,
            R.id.article2,
            R.id.article3
        )
        for (i in articleViewIds.indices) {

            itemView.findViewById<ViewGroup>(articleViewIds[i])?.let {
                val items = model.articles
                // For example, with two articles, i = 0 and 1 give true and i = 2 gives false, so
                // article3 is hidden; with no articles, all three slots are hidden.
                val hasItem = items.size > i
                // Visibility is set in both branches, so a slot hidden for a short group shows
                // again if the same holder is later bound to a longer one.
                if (hasItem) {
                    ArticleBinder.bindArticle(listener, it, items[i].article, items[i].options)
                }

                // Slots without an article keep their space but stay hidden
                it.visibility = if (hasItem) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun bind() {

    }

    companion object {
        const val layoutVariant = 0
    }
}
