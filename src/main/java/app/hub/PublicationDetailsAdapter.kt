/*
 * Feeds a RecyclerView of publication-hub rows: a service-selection header, an auto-download
 * header and publication thumbnails, followed by a loading footer while hasFooter is true. Rows
 * come from ListAdapter's submitted list. The footer is an extra position past that list, handled
 * in getItemCount, getItemViewType and onBindViewHolder, and toggled through setCanRetry. Binding
 * near the end of the list asks the view model's issueCache for more issues. Recycling calls
 * detach on each holder and resets thumbnails that detach does not handle.
 */
package app.hub

import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.library.ui.applyNewspaperSettings
import app.publications.hub.PublicationHubViewModel
import app.tile.CatalogTile
import app.utils.layoutInflater
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.SubscribeHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

class PublicationDetailsAdapter(
    private val thumbnailSize: Point,
    private val subscription: CompositeDisposable,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationHubViewModel,
    /** Thumbnails take the row's height (MATCH_PARENT) instead of wrapping their content. */
    val fillWidth: Boolean,
    val mode: NewspaperFilter.ViewMode = NewspaperFilter.ViewMode.All,
    private val showAutoDownload: Boolean = true,
    hasFooter: Boolean = true,
) :
    ListAdapter<HubItemView<*>, SubscribeHolder>(object : DiffUtil.ItemCallback<HubItemView<*>>() {
        override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem.equalsByIds(newItem)
        }
    }) {

    // Read each time a publication tile is bound. Changing it triggers no notify, so only rows
    // bound afterwards use the new value.
    var isCompact = false

    private var hasFooter = hasFooter

    // The footer sits at index super.getItemCount(), so that position is the one removed or
    // inserted: with 10 items, turning the footer off notifies a removal at 10. With an empty list
    // nothing is notified, because getItemCount stays 0 either way.
    fun setCanRetry(v: Boolean) {
        val oldHasFooter = hasFooter
        hasFooter = v
        if (oldHasFooter != hasFooter && super.getItemCount() > 0) {
            val oldSupportedCount = super.getItemCount()
            if (oldHasFooter) {
                notifyItemRemoved(oldSupportedCount)
            } else {
                notifyItemInserted(oldSupportedCount)
            }
        }
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // The loading footer is only shown after at least one real item
        return if (itemCount > 0) {
            itemCount + if (hasFooter) 1 else 0
        } else 0
    }

    // A null type on an item also falls back to 16, the same as any position past the list.
    override fun getItemViewType(position: Int): Int {
        // Positions past the list are the loading footer (view type 16)
        return if (position < super.getItemCount()) {
            getItem(position)?.type
        } else {
            null
        } ?: 16
    }

    // Only types 16, 14, 15 and 4 are supported, and an item reporting any other type makes
    // creation throw.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeHolder {
        return when(viewType) {
            16 -> {
                SubscribeHolder(parent.layoutInflater().inflate(R.layout.pr_loading_cell, parent, false))
            }
            14 -> {
                SubscribeHolder(parent.layoutInflater().inflate(R.layout.publication_details_autodownload, parent, false))
            }
            15 -> {
                SubscribeHolder(parent.layoutInflater().inflate(R.layout.publication_details_service_selection, parent, false))
            }
            4 -> {
                val context = parent.context
                // Width always wraps the content, while height depends on fillWidth.
                SubscribeHolder(ThumbnailView(context, null).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        if (this@PublicationDetailsAdapter.fillWidth) {
                            RecyclerView.LayoutParams.MATCH_PARENT
                        } else {
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        }
                    )
                }).apply {
                    (itemView as ThumbnailView).replaceTitleWithDate = true
                }
            }
            else -> {
                throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: SubscribeHolder, position: Int) {
        // The footer position has no item, so it binds nothing but still reaches the load check
        // below.
        val item = if (position < super.getItemCount()) getItem(position) else null
        if (item is HubItemView.ServiceSelectionHeader) {
            holder.bindServiceSelection(viewModel, lifecycleOwner)
        } else if (item is HubItemView.AutoDownloadHeader) {
            holder.bind(viewModel, lifecycleOwner)
        } else if (item is HubItemView.Publication) {
            val thumbnailView = holder.itemView as ThumbnailView
            // Only the first item of a publication row is shown.
            val singleItem = item.firstItem()
            thumbnailView.applyNewspaperSettings(singleItem)
            thumbnailView.bindModel(
                CatalogTile(
                    showAutoDownload,
                    viewModel,
                    singleItem.newspaper,
                    subscription,
                    viewModel.emptyString,
                    thumbnailSize.x,
                    thumbnailSize.y,
                    isCompact,
                    AppRoot.getInstance().appConfiguration.oemBuildParams.autodownloadPromptCount > 0,
                    false
                )
            )
        }
        // Request the next page of issues when close to the end of the list
        if (position > itemCount - 5) {
            // Here itemCount includes the footer: with 20 items plus the footer (21), positions 17
            // to 20 pass the check. Every such bind issues a load keyed by the current service and
            // cid, and the load is skipped if either of them is null.
            val service = viewModel.currentService
            if (service != null) {
                viewModel.cid?.let {
                    viewModel.issueCache.load(Pair(service, it))
                }
            }
        }
    }

    // When detach returns false and the view is a ThumbnailView, resetThumbnail is called before
    // the view is reused.
    override fun onViewRecycled(holder: SubscribeHolder) {
        super.onViewRecycled(holder)
        if (!holder.detach(viewModel, lifecycleOwner)) {
            val itemView = holder.itemView
            if(itemView is ThumbnailView) {
                itemView.resetThumbnail()
            }
        }
    }
}
