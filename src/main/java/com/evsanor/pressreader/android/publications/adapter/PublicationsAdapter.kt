/*
 * A ListAdapter of HubItemView entries that picks a cell by each entry's type. onCreateViewHolder
 * asks createItemView, which gives type 16 the loading cell and all others a ThumbnailView from
 * createView; onBindViewHolder fills thumbnails with a RoundedTile for publications or a
 * PublicationDetailCell for books. The linkedService flag and mode are read each time a tile is
 * built.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import app.hub.PublicationDetailCell
import app.catalog4.CatalogRepository
import app.library.ui.applyNewspaperSettings
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

/**
 * Publications of a hub section or list: each publication is a thumbnail cell of pageSize, and a
 * loader entry shows the loading cell. Subclasses change the cell view (createView), its model
 * (buildItem) or add views for other item types (createItemView).
 */
open class PublicationsAdapter(
    val baseUrl: String,
    val pageSize: Point,
    val compact: Boolean,
    val subscription: CompositeDisposable,
    val mode: NewspaperFilter.ViewMode,
    val openBookHelper: OpenBookHelper? = null,
    val catalogRepository: CatalogRepository? = null,
) : ListAdapter<HubItemView<*>, PublicationsAdapter.ItemHolder>(DIFF_CALLBACK) {

    open class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /** Set while the section lists issues of one publication rather than publications. */
    var haveIssues = false

    /** Set while the section lists the publications of a linked service. */
    var linkedService = false

    /** Featured sections show their tiles with the banner. */
    val featured: Boolean
        get() = mode == NewspaperFilter.ViewMode.Featured || mode == NewspaperFilter.ViewMode.FeaturedByHotSpot

    /**
     * A null list clears the adapter; ListAdapter diffs the new list against the current one.
     */
    fun setItems(items: List<HubItemView<*>>?) = submitList(items)

    /**
     * Each entry's own type becomes the view type passed to createItemView.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(createItemView(parent, viewType))

    /** The loading cell for loader entries, a publication cell for everything else. */
    open fun createItemView(parent: ViewGroup, viewType: Int): View =
        if (viewType == 16) {
            LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
        } else {
            createView(parent)
        }

    open fun createView(parent: ViewGroup): ThumbnailView =
        ThumbnailView(parent.context, null).apply {
            // Width is fixed at pageSize.x; the height wraps the thumbnail's content.
            layoutParams = RecyclerView.LayoutParams(pageSize.x, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

    /**
     * Reads featured and linkedService at call time, so changing linkedService affects only tiles
     * built on later binds.
     */
    open fun buildItem(newspaper: Issue): RoundedTile =
        RoundedTile(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, featured, false, linkedService, mode)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = getItem(position)
        // Any view that is not a ThumbnailView is left as it was inflated.
        val thumbnail = holder.itemView as? ThumbnailView ?: return
        if (item is HubItemView.Publication) {
            // Settings come from the first entry's newspaper and are applied before the tile model
            // is bound.
            val newspaper = item.firstItem()
            thumbnail.applyNewspaperSettings(newspaper)
            thumbnail.bindModel(buildItem(newspaper.newspaper))
        }
        // A book's tile opens its details when tapped.
        if (item is HubItemView.Book) thumbnail.bindModel(PublicationDetailCell(this, item.firstItem().book, subscription, pageSize.x, pageSize.y))
    }

    override fun onViewRecycled(holder: ItemHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.resetThumbnail()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            // Entries with equal ids are the same item; if their data then differ under equals,
            // the cell is rebound in place rather than removed and re-inserted.
            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem.equalsByIds(newItem)

            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem == newItem
        }
    }
}
