/*
 * Shows publications in a RecyclerView whose layout switches between a grid, a vertical list and a
 * horizontal carousel. Construction inflates the view, starts in grid mode and attaches a scroll
 * listener built with this view. showItems() waits for layout so it can size grid cells from the
 * measured width; it builds the adapter once and afterwards only swaps the items. setMode()
 * replaces the decorations and the layout manager. When an adapter already exists, setMode() also
 * rebuilds it with the same settings in the adapter class that the new mode uses. Every adapter
 * built here shares one CompositeDisposable, which is cleared on detach.
 */
package com.evsanor.pressreader.android.publications.view

import app.hub.PublicationPagesAdapter
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.OpenBookHelper
import app.publications.callbacks.PublicationsListScrollListener
import app.catalog.ui.LayoutMode
import app.publications.hub.SearchResultState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.theborneopost.android.R
import decoration.HorizontalSpacingDecoration
import decoration.VerticalSpacingDecoration
import app.di5.AppRoot
import io.reactivex.disposables.CompositeDisposable
import app.utils.ViewVisibility

class PublicationsListView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    interface Listener {
        fun onEndReached(v: PublicationsListView)
    }

    constructor(context: Context) : this(context, null)

    /**
     * Gap between grid rows. cellSpacing is used for list and carousel gaps and in the grid cell
     * width sum.
     */
    private val verticalCellSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    private val cellSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    var listener: Listener? = null
    /**
     * Passed to every adapter this view builds, so clearing it on detach drops all of their
     * subscriptions at once.
     */
    private val subscription = CompositeDisposable()
    /**
     * Copied into an adapter only when showItems() creates it; changing it later leaves an
     * existing adapter unchanged.
     */
    var haveIssues = false
    lateinit var itemsRecycler: RecyclerView

    lateinit var openBookHelper: OpenBookHelper

    init {
        // A new book opener from the app root for each list view.
        openBookHelper = AppRoot.getInstance().createHomeEntry()

        LayoutInflater.from(context).inflate(R.layout.publications_list_view, this)?.apply {
            itemsRecycler = findViewById(R.id.publications_detailed_items_view)

            // Runs while no adapter is set, so setMode() only sets up the grid and skips the
            // adapter rebuild.
            setMode(LayoutMode.Grid)

            itemsRecycler.addOnScrollListener(PublicationsListScrollListener(this@PublicationsListView))

        }

    }

    fun showItems(newspapers: List<HubItemView<*>>, baseUrl: String, mode: NewspaperFilter.ViewMode) {
        // Dropping the adapter for an empty list makes the block below build a new one, sized from
        // the current width.
        if (newspapers.isEmpty()) {
            itemsRecycler.adapter = null
        }
        // measuredWidth is known only after layout, and the cell size below depends on it.
        ViewVisibility.afterLayout(this) {

            val adapter = itemsRecycler.adapter as? PublicationsAdapter

            if (adapter == null) {
                val columnCount = resources.getInteger(R.integer.publications_column_count)
                // Example: width 1000, padding 16 on each side, spacing 8 and three columns give
                // (1000 - 32 - 24) / 3 = 314, and a height of 314 * 1.29 = 405.
                val width =
                    (measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - cellSpacing * columnCount) / columnCount
                val realAdapter = PublicationsAdapter(
                    baseUrl,
                    Point(width, (width * 1.29f).toInt()),
                    false,
                    subscription,
                    mode,
                    openBookHelper
                ).apply {
                    this.haveIssues = this@PublicationsListView.haveIssues
                    this.setItems(newspapers)
                }

                itemsRecycler.adapter = realAdapter
            } else {
                // The cell size stays as it was when the adapter was created; only the items
                // change.
                adapter.setItems(newspapers)
            }
        }
    }

    /** Shows the publications a search found. */
    internal fun setResult(result: SearchResultState) {
        showItems(result.newspapers, "", result.filter.viewMode)
    }

    fun setMode(viewMode: LayoutMode) {
        // All decorations are removed first, so repeated calls don't stack spacing.
        while (itemsRecycler.getItemDecorationCount() > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        val cellSpacing = cellSpacing
        // Any other mode leaves the layout manager as it is, though the decorations are already
        // gone.
        when (viewMode) {
            LayoutMode.Grid -> {
                val columnCount = resources.getInteger(R.integer.publications_column_count)
                val layout = GridLayoutManager(context, columnCount).apply {
                    orientation = GridLayoutManager.VERTICAL
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val adapter = itemsRecycler.adapter
                            val type = adapter?.getItemViewType(position)
                            // Items of view type 16 or 27 take the whole row
                            return if (type == 16 || type == 27)
                                columnCount
                            else
                                1
                        }
                    }
                }
                itemsRecycler.setLayoutManager(layout)

                // Gaps between grid rows use verticalCellSpacing rather than cellSpacing.
                itemsRecycler.addItemDecoration(VerticalSpacingDecoration(verticalCellSpacing))

                val offset = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                // Only grid mode sets horizontal padding: edge padding on the left and edge
                // padding minus cellSpacing on the right. Padding 16 with spacing 8 gives 16 on
                // the left and 8 on the right. List and carousel keep whatever padding is already
                // set.
                itemsRecycler.setPadding(
                    offset,
                    itemsRecycler.paddingTop,
                    offset - cellSpacing,
                    itemsRecycler.paddingBottom
                )
            }
            LayoutMode.List -> {
                val layout = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemsRecycler.setLayoutManager(layout)

                itemsRecycler.addItemDecoration(VerticalSpacingDecoration(cellSpacing))
            }
            LayoutMode.Carousel -> {
                val layout = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                itemsRecycler.setLayoutManager(layout)

                itemsRecycler.addItemDecoration(HorizontalSpacingDecoration(cellSpacing))
            }
            else -> Unit
        }

        // Only a PublicationsAdapter is rebuilt. The replacement takes the base URL, page size,
        // subscription, mode and book opener from the old adapter and takes its place.
        val existingAdapter = itemsRecycler.adapter as? PublicationsAdapter
        if (existingAdapter != null) {
            val adapter = when (viewMode) {
                LayoutMode.Grid -> {
                    PublicationsAdapter(
                        existingAdapter.baseUrl,
                        existingAdapter.pageSize,
                        existingAdapter.compact,
                        existingAdapter.subscription,
                        existingAdapter.mode,
                        existingAdapter.openBookHelper
                    )
                }
                else -> {
                    // Grid uses PublicationsAdapter, while List and Carousel use
                    // PublicationPagesAdapter, which also keeps the catalog repository.
                    PublicationPagesAdapter(
                        existingAdapter.baseUrl,
                        existingAdapter.pageSize,
                        false,
                        existingAdapter.subscription,
                        existingAdapter.mode,
                        existingAdapter.openBookHelper,
                        existingAdapter.catalogRepository
                    )
                }
            }
            itemsRecycler.setAdapter(adapter)
        }
    }

    /**
     * Only the top padding changes; the side padding set by setMode() stays.
     */
    fun setTopOffset(topOffset: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, topOffset, itemsRecycler.paddingRight, itemsRecycler.paddingBottom)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the held subscriptions but leaves the composite usable, so adapters can
        // add new ones after the view is attached again.
        subscription.clear()
    }
}
