/*
 * A ListAdapter that turns a list of HubItem into fixed-size cover images. setItems submits the
 * list and ListAdapter computes the diff; onCreateViewHolder makes a bare ImageView per row,
 * onBindViewHolder loads the cover with Glide and wires the tap, and onViewRecycled undoes both.
 * The listener is optional and receives taps and bind positions.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import books.Book
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

/**
 * Book covers in a row or grid: each HubItem.SingleBook shows its preview image at thumbnailSize.
 * A tap reports the book to the listener, and each bound cover reports its position among all.
 * The helper and repository stay with the adapter for the screens that open books from it.
 */
open class BooksAdapter(
    val thumbnailSize: Point,
    val listener: Listener?,
    val subscription: CompositeDisposable,
    val openBookHelper: OpenBookHelper?,
    val catalogRepository: CatalogRepository?
) : ListAdapter<HubItem, BooksAdapter.BookHolder>(DIFF_CALLBACK) {

    interface Listener {
        fun onPositionChanged(total: Int, position: Int) {}
        fun onBookSelected(book: Book)
    }

    class BookHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun setItems(items: List<HubItem>?) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder =
        BookHolder(ImageView(parent.context).apply {
            /**
             * Every cell is exactly thumbnailSize, and CENTER_CROP fills it, cropping covers whose
             * shape differs.
             */
            layoutParams = RecyclerView.LayoutParams(thumbnailSize.x, thumbnailSize.y)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        // Only SingleBook items are drawn; for any other HubItem the method returns before loading
        // or wiring anything.
        val book = (getItem(position) as? HubItem.SingleBook)?.book ?: return
        Glide.with(holder.imageView.context)
            .load(book.previewUrl)
            .placeholder(R.drawable.publications_placholder)
            .into(holder.imageView)
        holder.imageView.setOnClickListener { listener?.onBookSelected(book) }
        // Runs on every bind, so scrolling reports each cell as it appears: binding position 3 of
        // 10 items calls onPositionChanged(10, 3).
        listener?.onPositionChanged(itemCount, position)
    }

    override fun onViewRecycled(holder: BookHolder) {
        super.onViewRecycled(holder)
        // Clearing the Glide request and the click listener keeps a reused view from showing or
        // reporting the previous book.
        Glide.with(holder.imageView.context).clear(holder.imageView)
        holder.imageView.setOnClickListener(null)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItem>() {
            // Identity and contents both use equals, so a changed item counts as removed and
            // inserted rather than updated.
            override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem) = oldItem == newItem

            override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem) = oldItem == newItem
        }
    }
}

/** The books tab of search shows its results with the same covers. */
typealias SearchResultsBooksAdapter = BooksAdapter
