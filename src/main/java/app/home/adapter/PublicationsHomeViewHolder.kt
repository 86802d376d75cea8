/*
 * Binds a publication row to a PublicationsHomeView, showing issues or, when there are none,
 * newspapers. The data's hash code is remembered between binds. The saved list state is passed on
 * only when the same data is bound again, and it is cleared otherwise.
 */
package app.home.adapter

import android.os.Parcelable
import android.view.View
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import app.catalog.items.ListItem
import app.catalog.items.PublicationItem
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications

class PublicationsHomeViewHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {
    /**
     * Starts at 0, so a first bind counts as a rebind only if the data hashes to 0.
     */
    private var lastHash: Int = 0
    var recyclerState: Parcelable? = null

    override fun bind() = Unit

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws ClassCastException unless the model is a PublicationItem and the item view is a
        // PublicationsHomeView.
        model as PublicationItem
        (itemView as PublicationsHomeView).apply {
            val data = model.data
            singleTitle = data.isSingleTitle
            idObject = data.filter

            // Equal hash codes count as the same data, so different data with a colliding hash
            // would reuse the old state.
            val dataHash = data.hashCode()

            // The saved list state only applies when the same data is bound again.
            val restored = lastHash == dataHash
            val state = if (restored) this@PublicationsHomeViewHolder.recyclerState else null
            if (!restored) {
                this@PublicationsHomeViewHolder.recyclerState = null
            }

            // Issues win when present; for example, zero issues and five newspapers shows the five
            // newspapers.
            val newspapers = data.issues.ifEmpty { data.newspapers }
                .toHubItemViewPublications()
            // The state is passed through as callbacks and is null whenever the data changed.
            bindNewspapers(
                newspapers = newspapers,
                baseUrl = data.thumbnailUrl.orEmpty(),
                callbacks = state,
                defaultMode = NewspaperFilter.ViewMode.All
            )
            // Stored after binding, so the next bind compares its data against this one.
            lastHash = dataHash
        }
    }
}
