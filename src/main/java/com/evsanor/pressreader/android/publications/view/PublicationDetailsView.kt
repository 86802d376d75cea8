/*
 * Shows a vertical grid of publication covers in a RecyclerView and sizes each cover from this
 * view's measured width. The constructor inflates the layout, installs a GridLayoutManager with a
 * single vertical spacing decoration, and applies horizontal padding. bindNewspapers attaches a
 * PublicationDetailsAdapter once layout has happened. In paged mode it registers an observer on
 * the view model and keeps a cleanup lambda in onClear; in non-paged mode it submits the given
 * list directly. The disposables container is shared with every adapter created here, and it is
 * cleared on detach together with onClear. scrollToDate needs an attached adapter and otherwise
 * stores its request in pendingDateAction.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications.callbacks.publicationDetailsDisposeLambda
import app.publications.callbacks.publicationDetailsListObserver
import app.publications.callbacks.publicationDetailsPendingRunnable
import app.publications.callbacks.publicationDetailsSpanSizeLookup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.theborneopost.android.R
import decoration.VerticalSpacingDecoration
import app.hub.PublicationDetailsAdapter
import app.utils.ViewVisibility
import app.publications.hub.PublicationHubViewModel
import java.util.Date

class PublicationDetailsView : FrameLayout {

    /**
     * Assigned in the constructor from the inflated layout, and every other method reads it.
     */
    lateinit var itemsRecycler: RecyclerView

    /**
     * Mode of the last bind. bindNewspapers skips rebinding when this matches and a
     * PublicationDetailsAdapter is already set.
     */
    private var paged = false

    /**
     * Cleanup hook that is run and then set to null before each rebind and on detach, so any one
     * hook runs at most once; only paged-mode binds set it.
     */
    var onClear: (() -> Unit)? = null
    /**
     * Holds a deferred scrollToDate call made while no PublicationDetailsAdapter was attached; a
     * later request overwrites an earlier one, and nothing in this class reads it directly.
     */
    var pendingDateAction: (() -> Unit)? = null

    /**
     * Passed to every adapter this view creates; clear() on detach disposes what it holds but
     * leaves the container usable for a later bind.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * -1 means unset; updatePadding treats any value of zero or less as unset and falls back to
     * the publications_edge_padding dimension.
     */
    private var edgePadding = -1

    private val verticalCellSpacing: Int = resources
        .getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)

    /**
     * Unlike verticalCellSpacing this can change through setRecyclerHorizontalPaddings, and it
     * feeds both the right padding and the item width.
     */
    private var cellSpacing: Int = resources
        .getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // The property initializers above run before this body, so verticalCellSpacing and
        // cellSpacing already hold their resource values here.
        LayoutInflater.from(context)
            .inflate(R.layout.publications_list_view, this)
            ?.let {
                itemsRecycler = findViewById(R.id.publications_detailed_items_view)

                // Removes any decorations already present, so the spacing decoration added below
                // is the only one.
                while (itemsRecycler.itemDecorationCount > 0) {
                    itemsRecycler.removeItemDecorationAt(0)
                }

                context.resources.let { res ->
                    val columnCount = res.getInteger(R.integer.publications_column_count)
                    val layoutManager = GridLayoutManager(context, columnCount)
                        .apply {
                            orientation = RecyclerView.VERTICAL
                            spanSizeLookup = publicationDetailsSpanSizeLookup(this@PublicationDetailsView, columnCount)
                        }

                    itemsRecycler.apply {
                        this.layoutManager = layoutManager
                        addItemDecoration(
                            VerticalSpacingDecoration(verticalCellSpacing).apply {
                                // Views of this class are skipped by the vertical spacing.
                                excludedClasses = mutableListOf<Class<out View>>(
                                    ServiceSelectionFrameLayout::class.java,
                                )
                            }
                        )
                    }

                    // Uses the resource padding, because edgePadding is still -1 at this point.
                    updatePadding()
                }
            }
    }

    fun bindNewspapers(
        newspapers: List<HubItem.Newspaper>,
        lifecycleOwner: LifecycleOwner,
        viewModel: PublicationHubViewModel,
        isPaged: Boolean,
        fillWidth: Boolean = false,
        showAutoDownload: Boolean = true,
        hasFooter: Boolean = false
    ) {

        // With the same mode and a grid adapter already attached, the current adapter is kept.
        // In non-paged mode the newspapers argument is submitted to it.
        itemsRecycler.adapter.let {
            if (it is PublicationDetailsAdapter && paged == isPaged) {
                if (!isPaged) {
                    it.submitList(newspapers.toHubItemViewPublications())
                }
                return
            }
        }
        // Recorded before the layout callback, which reads this field rather than isPaged, so a
        // setPaged call made in between decides which branch runs.
        paged = isPaged
        ViewVisibility.afterLayout(this) {
            // Undoes the previous paged-mode observer before a new adapter replaces the old one.
            onClear?.invoke()
            onClear = null

            val columnCount = resources.getInteger(R.integer.publications_column_count)
            val availableRecyclerWidth = measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight
            // Example: measuredWidth 1080, paddings 48 and 32, cellSpacing 16 and 3 columns give
            // (1000 - 48) / 3 = 317 by integer division, and a height of 408.
            val itemWidth = (availableRecyclerWidth - cellSpacing * columnCount) / columnCount
            // Covers use a fixed 1.29 height-to-width ratio
            val itemHeight = (itemWidth * 1.29f).toInt()

            if (paged) {
                itemsRecycler.adapter = PublicationDetailsAdapter(
                    Point(itemWidth, itemHeight),
                    disposables,
                    lifecycleOwner,
                    viewModel,
                    fillWidth
                ).also {
                    // In paged mode no list is submitted here.
                    it.isCompact = true
                }

                // The observer is tied to lifecycleOwner, and onClear receives the matching
                // dispose lambda so that a later rebind or a detach can undo it.
                viewModel.regionalEditionsSubject.observe(lifecycleOwner, publicationDetailsListObserver(this@PublicationDetailsView, viewModel))
                onClear = publicationDetailsDisposeLambda(this@PublicationDetailsView, lifecycleOwner, viewModel)
            } else {
                itemsRecycler.adapter = PublicationDetailsAdapter(
                    Point(itemWidth, itemHeight),
                    disposables,
                    lifecycleOwner,
                    viewModel,
                    fillWidth,
                    NewspaperFilter.ViewMode.All,
                    showAutoDownload,
                    hasFooter
                )
                (itemsRecycler.adapter as PublicationDetailsAdapter).submitList(newspapers.toHubItemViewPublications())
            }
            // Queued with post, so it runs on a later main-thread pass after this callback has
            // attached the new adapter.
            itemsRecycler.post(publicationDetailsPendingRunnable(this))
        }
    }

    fun scrollToDate(date: Date) {
        // A missing adapter, or one of another type, yields null here.
        val adapter = (itemsRecycler.adapter as? PublicationDetailsAdapter)
        if (adapter != null) {
            // Matching is exact Date equality, down to the millisecond, and scrollToPosition is called for every
            // matching index.
            adapter.currentList.forEachIndexed { index, hubItemView ->
                if (hubItemView is HubItemView.Publication && hubItemView.firstItem().newspaper.date == date) {
                    itemsRecycler.scrollToPosition(index)
                }
            }
        } else {
            // The closure calls scrollToDate again, so if the adapter is still missing when it
            // runs, the request is simply stored again.
            pendingDateAction = { scrollToDate(date) }
        }
    }

    fun updatePadding() {
        // Example: setRecyclerHorizontalPaddings(24, 8) gives a left padding of 24 and a right
        // padding of 16.
        val newPadding = if (edgePadding > 0) {
            edgePadding
        } else {
            resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        }
        itemsRecycler.setPadding(
            newPadding,
            itemsRecycler.paddingTop,
            newPadding - cellSpacing,
            itemsRecycler.paddingBottom
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Uses clear rather than dispose, so the same container keeps working if the view is
        // attached and bound again.
        disposables.clear()
        onClear?.invoke()
        onClear = null
    }

    fun setPaged(paged: Boolean) {
        // Changes only the recorded mode and rebinds nothing; the next bindNewspapers compares
        // against this value for its early return.
        this.paged = paged
    }

    fun setRecyclerHorizontalPaddings(edgePadding: Int, itemSpacing: Int) {
        this.edgePadding = edgePadding
        cellSpacing = itemSpacing
        // A new spacing changes the item widths only on a later bind that creates a new adapter.
        updatePadding()
    }

    fun setTopOffset(offset: Int) {
        // Changes only the top padding and keeps the horizontal values set by updatePadding.
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            offset,
            itemsRecycler.paddingRight,
            itemsRecycler.paddingBottom
        )
    }

    fun setBottomOffset(offset: Int) {
        // Changes only the bottom padding and keeps the other three sides.
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            itemsRecycler.paddingTop,
            itemsRecycler.paddingRight,
            offset
        )
    }
}
