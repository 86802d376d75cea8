/*
 * Feed row holding a carousel of interests backed by a ListAdapter that compares items with
 * interestDiffCallback. bind keeps the listener for click handlers such as SectionClickListener,
 * which reads it null-safely. unbind drops the listener, so clicks after unbind do nothing.
 */
package app.feed

import app.catalog.items.EmptyItem
import catalog2.Interest
import app.bookmarks.Bookmarks as FeedContext
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import app.catalog.items.ListItem
import listeners.ArticleListener
import app.reading.ArticleViewMode
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

class InterestsCarouselHolder( view: View) : BaseArticleViewHolder<ListItem>(view) {

    companion object {
        /**
         * Interests count as the same item when their names match, and as unchanged when their ids
         * match.
         */
        val interestDiffCallback =
            object : DiffUtil.ItemCallback<Interest>() {
                override fun areItemsTheSame(oldItem:Interest, newItem: Interest) =
                    oldItem.name == newItem.name

                override fun areContentsTheSame(oldItem: Interest, newItem: Interest) =
                    oldItem.id == newItem.id
            }
    }

    val carousel: RecyclerView = view.findViewById(R.id.interests_carousel)
    var listener: ArticleListener? = null

    override fun unbind() {
    listener = null
    }

    override fun bind(
        service: Service,
        mitem: ListItem,
        listener: ArticleListener,
        feedContext: FeedContext?,
        layoutManager: ArticlePreviewLayoutManager,
        layoutDirection: ArticleViewMode
    ) {
        // The cast only checks that the item is an EmptyItem; nothing from it is used.
        val item = mitem as EmptyItem


        this.listener = listener

        with(carousel.adapter as ListAdapter<Interest, RecyclerView.ViewHolder>) {
            // Submitting null clears the carousel. The adapter must already be a ListAdapter of
            // Interest, or the cast throws.
            submitList(null)
        }
    }
}
