/*
 * Shows one catalog section as a header plus a horizontal row of book thumbnails. bindItem fills
 * the row for a new item and restores the given scroll state. updateItem refreshes the same row
 * with a grown book list and keeps the current scroll state. When the row nears its end, the
 * installed row listener forwards the item to Listener.onSectionClick, but only while the item
 * still has a section. A trailing loader cell is shown under that same condition.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.theborneopost.android.R
import books.Book
import app.books.BooksListItem
import app.utils.gone
import app.utils.visible

class BooksListItemView : LinearLayout {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Receives book taps, requests for more books in a section, and filter taps.
     */
    interface Listener {

        fun onBookClick(book: Book)
        fun onSectionClick(item: BooksListItem)
        fun onFilterClick(filter: NewspaperFilter)
    }

    val header: View
    val sectionName: TextView
    val seeAll: TextView
    val booksRowView: BooksRowView
    val dalraVanBannerView: DalraVanBannerView

    /**
     * While this is null, book taps and near-end requests are silently dropped.
     */
    var listener: Listener? = null

    /**
     * All three constructors run the same setup, so every val is assigned whichever constructor
     * the framework calls.
     */
    constructor(context: Context) : super(context) {
        val root = LayoutInflater.from(getContext())
                .inflate(R.layout.view_books_catalog_item, this)
        header = root.findViewById(R.id.books_header)
        sectionName = root.findViewById(R.id.section_name)
        // Any typeface from the layout is cleared before the title text appearance is applied.
        sectionName.typeface = null
        sectionName.setTextAppearance(com.facebook.login.R.style.TextAppearance_AppCompat_Title)
        seeAll = root.findViewById(R.id.see_all)
        booksRowView = root.findViewById<BooksRowView>(R.id.books_row_view).apply {
            // Nested scrolling is disabled on the inner row, so its scrolls are not dispatched as
            // nested scrolls to the enclosing list.
            isNestedScrollingEnabled = false
        }
        dalraVanBannerView = root.findViewById(R.id.dalraVanBannerView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val root = LayoutInflater.from(getContext())
                .inflate(R.layout.view_books_catalog_item, this)
        header = root.findViewById(R.id.books_header)
        sectionName = root.findViewById(R.id.section_name)
        sectionName.typeface = null
        sectionName.setTextAppearance(com.facebook.login.R.style.TextAppearance_AppCompat_Title)
        seeAll = root.findViewById(R.id.see_all)
        booksRowView = root.findViewById<BooksRowView>(R.id.books_row_view).apply {
            isNestedScrollingEnabled = false
        }
        dalraVanBannerView = root.findViewById(R.id.dalraVanBannerView)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val root = LayoutInflater.from(getContext())
                .inflate(R.layout.view_books_catalog_item, this)
        header = root.findViewById(R.id.books_header)
        sectionName = root.findViewById(R.id.section_name)
        sectionName.typeface = null
        sectionName.setTextAppearance(com.facebook.login.R.style.TextAppearance_AppCompat_Title)
        seeAll = root.findViewById(R.id.see_all)
        booksRowView = root.findViewById<BooksRowView>(R.id.books_row_view).apply {
            isNestedScrollingEnabled = false
        }
        dalraVanBannerView = root.findViewById(R.id.dalraVanBannerView)
    }

    /**
     * Recomputed from dimension resources on every access. Note that width comes first in the
     * Point even though height is read first.
     */
    private val thumbnailSizePoint: Point
        get() {
            val height = context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
            val width = context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            return Point(width, height)
        }

    /**
     * Unlike updateItem, this also makes the row visible and hides the banner.
     */
    fun bindItem(item: BooksListItem, state: Parcelable?) {
        booksRowView.apply {
            booksRowListener = SectionClickListener(item, this@BooksListItemView)

            // A trailing loader cell is shown while the section can still load more
            val items = item.books
                    .map { HubItem.SingleBook(it) }
                    .plus(if (item.section != null) listOf(HubItem.Loader) else emptyList())

            // For example, three books with a non-null section give four cells: three SingleBook
            // cells and one Loader. With a null section there are just the three books.
            setItems(thumbnailSizePoint, items, false, { listener?.onBookClick(it) }, state)

            visible()
        }

        dalraVanBannerView.gone()
    }

    fun updateItem(updatedListItem: BooksListItem) {
        booksRowView.apply {
            // The row listener is replaced so near-end requests carry the updated item, not the
            // one bound earlier.
            booksRowListener = UpdatedSectionClickListener(updatedListItem, this@BooksListItemView)

            val items = updatedListItem.books
                    .map { HubItem.SingleBook(it) }
                    .plus(if (updatedListItem.section != null) listOf(HubItem.Loader) else emptyList())

            // The row's current scroll state is passed back in, so a grown list keeps its
            // position.
            setItems(thumbnailSizePoint, items, false, { listener?.onBookClick(it) }, recyclerState)
        }
    }

    /**
     * Exposes the row's scroll state so a caller can later hand it back to bindItem.
     */
    fun getRecyclerState(): Parcelable? {
        return booksRowView.recyclerState
    }

    /**
     * Holds the item captured at bind time.
     */
    private class SectionClickListener(
            private val item: BooksListItem,
            private val view: BooksListItemView) : BooksRowView.BooksRowListener {

        override fun onNearEnd() {
            // A null section means there is nothing more to load, so no request is sent.
            if (item.section != null) {
                view.listener?.onSectionClick(item)
            }
        }
    }

    /**
     * Behaves the same as SectionClickListener but is installed by updateItem.
     */
    private class UpdatedSectionClickListener(
            private val item: BooksListItem,
            private val view: BooksListItemView) : BooksRowView.BooksRowListener {

        override fun onNearEnd() {
            if (item.section != null) {
                view.listener?.onSectionClick(item)
            }
        }
    }
}
