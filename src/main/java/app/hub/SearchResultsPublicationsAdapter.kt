/*
 * Feeds search results to a RecyclerView: an optional sorting row, publication thumbnails, and a
 * loading footer while hasMore is true. The footer is an extra position after the submitted list,
 * managed by getItemCount, getItemViewType and setCanRetry. Binding within half a page of the end
 * starts the next page load on the publications repository, unless a search is already running.
 * Recycled thumbnail rows are reset.
 */
package app.hub

import android.graphics.Point
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.publications.hub.SearchViewModel
import app.utils.layoutInflater
import com.evsanor.pressreader.android.publications.adapter.SortingOptionsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

class SearchResultsPublicationsAdapter(
    private val thumbnailSize: Point,
    private val subscription: CompositeDisposable,
    private val viewModel: SearchViewModel
) :
    ListAdapter<HubItemView<*>, SortingOptionsViewHolder>(object : DiffUtil.ItemCallback<HubItemView<*>>() {
        override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem.equalsByIds(newItem)
        }
    }) {

    // Notifies only the footer slot at index super.getItemCount(): with 30 results, enabling
    // hasMore inserts position 30. Nothing is notified while the list is empty, since getItemCount
    // reports 0 regardless.
    fun setCanRetry(v: Boolean) {
        val oldHasMore = hasMore
        hasMore = v
        if (oldHasMore != hasMore && super.getItemCount() > 0) {
            val oldSupportedCount = super.getItemCount()
            if (oldHasMore) {
                notifyItemRemoved(oldSupportedCount)
            } else {
                notifyItemInserted(oldSupportedCount)
            }
        }
    }

    val fillWidth: Boolean = false
    // Read once at construction, so later changes to pageLimit are not seen here.
    private val pageSize = viewModel.pageLimit
    // Starts true, so the footer appears as soon as the first results are submitted, and paging
    // stays enabled until setCanRetry(false).
    private var hasMore = true

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // The loading footer is only shown after at least one real item
        return if (itemCount > 0) {
            itemCount + if (hasMore) 1 else 0
        } else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the list are the loading footer (view type 16)
        return if (position < super.getItemCount()) {
            getItem(position)?.type
        } else {
            null
        } ?: 16
    }

    // Supports only types 16, 25 and 4, and any other type throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortingOptionsViewHolder {
        return when(viewType) {
            16 -> {
                SortingOptionsViewHolder(parent.layoutInflater().inflate(R.layout.pr_loading_cell, parent, false))
            }
            25 -> {
                SortingOptionsViewHolder(parent.layoutInflater().inflate(R.layout.sorting_item, parent, false))
            }
            4 -> {
                val context = parent.context
                // Thumbnails get a wrapping width and, because fillWidth is false, a wrapping
                // height.
                SortingOptionsViewHolder(ThumbnailView(context, null).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        if (this@SearchResultsPublicationsAdapter.fillWidth) {
                            RecyclerView.LayoutParams.MATCH_PARENT
                        } else {
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        }
                    )
                })
            }
            else -> {
                throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: SortingOptionsViewHolder, position: Int) {
        // The footer position has no item, so nothing is bound, but the paging check below still
        // runs.
        val item = if (position < super.getItemCount()) getItem(position) else null
        if (item is HubItemView.Sorting) {
            holder.bindTo(viewModel)
        } else if (item is HubItemView.Publication) {
            val thumbnailView = holder.itemView as ThumbnailView
            // Only the first newspaper of the row is shown, and it has no title, date or download
            // state.
            val singleItem = item.firstItem().newspaper
            thumbnailView.bindModel(
                PublicationThumbnailItem(singleItem, subscription, viewModel.searchText, thumbnailSize.x, thumbnailSize.y, false, false, false, null, 992)
            )
        }
        // Load the next page once half a page before the end is reached
        if (position > itemCount - pageSize / 2 && hasMore) {
            // Here itemCount includes the footer: if pageLimit were 20 and 40 results plus the
            // footer made 41, positions above 31 would pass the check. When hasMore is false,
            // paging is off entirely.
            val searchViewModel = viewModel.searchRepository.publicationsRepository
            // Returning while a search runs keeps the many binds near the end from starting
            // overlapping loads.
            if (searchViewModel.isSearching()) {
                return
            }
            searchViewModel.load(true)
        }
    }

    // Sorting rows (type 25) are skipped, and other rows reset their ThumbnailView before reuse.
    override fun onViewRecycled(holder: SortingOptionsViewHolder) {
        super.onViewRecycled(holder)
        if (holder.getItemViewType() != 25) {
            val itemView = holder.itemView
            if (itemView is ThumbnailView) {
                itemView.resetThumbnail()
            }
        }
    }
}
