/*
 * Shows one horizontal row of books and tells its listener once when scrolling nears the end of
 * the row. The three constructors all run initViews, which first pulls the book-opening helper and
 * catalog repository from AppRoot and then sets up layout, spacing and a scroll listener. Each
 * setItems call builds a fresh BooksAdapter from those dependencies, restores any saved scroll
 * state and re-arms the near-end notice. recyclerState captures the current scroll state so a
 * caller can hand it back to setItems after rebinding.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import books.Book
import app.catalog4.CatalogRepository as AccountRepository
import compat.CompatHelpers
import decoration.HorizontalSpacingDecoration
import app.di5.AppRoot
import app.publications.callbacks.booksRowScrollListener
import io.reactivex.disposables.CompositeDisposable as SubscriptionBag
import app.utils.getRemainingItemCount
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R

class BooksRowView : RecyclerView {
    interface BooksRowListener {
        fun onNearEnd()
        /** The row's "see all"; rows without one leave it unhandled. */
        fun onSeeAllClick() {}
        fun onTitleClick() {}
    }

    var idObject: Any? = null
    var booksRowListener: BooksRowListener? = null
    lateinit var openBookHelper: OpenBookHelper
    lateinit var booksRepository: AccountRepository
    /**
     * Created once per view and passed to every adapter that setItems builds, so subscriptions
     * from successive adapters collect in the same bag.
     */
    val bookSelection: SubscriptionBag = SubscriptionBag()
    /**
     * Guards onNearEnd so it fires at most once per setItems call; maybePrefetch clears it and
     * setItems sets it again.
     */
    private var needsPrefetch = true

    val recyclerState: Parcelable?
        get() = layoutManager?.onSaveInstanceState()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setItems(thumbnailSize: Point, items: List<HubItem>, isStandout: Boolean,
        onBookClick: (Book) -> Unit, savedState: Parcelable?) {

        val bookClickHandler = BookClickHandler(onBookClick)
        val adapter = BooksAdapter(thumbnailSize, bookClickHandler, bookSelection, openBookHelper, booksRepository)
        adapter.submitList(items)
        setAdapter(adapter)
        // Runs after setAdapter so the restored position applies to the newly attached adapter.
        layoutManager?.onRestoreInstanceState(savedState)

        needsPrefetch = true
        // Standout rows get a themed carousel background resolved from resources; other rows stay
        // transparent so the parent shows through.
        setBackgroundColor(if (isStandout) {
            CompatHelpers.ColorResolver.resolveColor(context, R.color.colorCarouselStandoutBackground)
        } else {
            Color.TRANSPARENT
        })
    }

    private fun initViews() {
        // Must run first: setItems reads the lateinit helper and repository that this assigns.
        setupComponent()

        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val edgePadding = resources.getDimensionPixelOffset(R.dimen.books_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
        setPadding(edgePadding, 0, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacingDecoration(cellSpacing))

        addOnScrollListener(booksRowScrollListener(this))
    }

    private fun setupComponent() {
        AppRoot.getInstance().run {
            openBookHelper = createHomeEntry()
            booksRepository = catalogRepositoryProvider.get()
        }
    }

    /**
     * Ignores position changes and forwards only a selected book to the lambda given to setItems.
     */
    private class BookClickHandler(private val onBookClick: (Book) -> Unit) : BooksAdapter.Listener {
        override fun onPositionChanged(total: Int, position: Int) {}
        override fun onBookSelected(book: Book) = onBookClick(book)
    }

    companion object {
        // Notify the listener once when the row is scrolled close to its end
        @JvmStatic
        fun BooksRowView.maybePrefetch(recyclerView: RecyclerView) {
            // Only counts from 0 to 4 trigger, so negative counts are ignored. For example, with 4
            // items left and the flag still set, the flag is cleared and onNearEnd fires. A count
            // of 5 does nothing, and later scrolls do nothing until the next setItems.
            recyclerView.getRemainingItemCount().let { remainingItems ->
                if (remainingItems in 0 until PREFETCH_THRESHOLD && needsPrefetch) {
                    needsPrefetch = false
                    booksRowListener?.onNearEnd()
                }
            }
        }

        private const val PREFETCH_THRESHOLD = 5
    }
}
