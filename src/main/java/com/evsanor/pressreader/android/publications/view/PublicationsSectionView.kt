package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications.callbacks.PublicationsSectionScrollListener
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import io.reactivex.disposables.CompositeDisposable
import decoration.HorizontalSpacingDecoration
import decoration.VerticalSpacingDecoration
import app.hub.PublicationPagesAdapter
import kotlin.math.min

open class PublicationsSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Always returns null and ignores assignments.
     */
    var scrollListener: ScrollListener?
        get() = null
        set(value) {}
    lateinit var itemsRecycler : RecyclerView
    val subscription = CompositeDisposable()
    var idObject: Any? = null

    var haveIssues: Boolean = false
    var linkedService: Boolean = false

    open val layoutId :Int
        get() = R.layout.publications_carousel_view

    open val cellHeight: Int
        @Px
        get() = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

    open val cellSpacing: Int
        @Px
        get() = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    // On tablets the cell is stretched or shrunk so that the row fills the available width more evenly.
    open val cellWidth: Int
        @Px
        get() {
            val autoAdjust = context.resources.getBoolean(R.bool.publication_auto_adjust_item_width)
            var baseSize: Int = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            if (!autoAdjust || !DisplayUtils.isTablet()) {
                return baseSize
            }
            val screenWidth = DisplayUtils.getScreenSize(context).x
            val navBarWidth = context.resources.getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
            val cellFullLength = baseSize + cellSpacing
            // Remainder of the usable width after fitting whole cells, e.g. (1200 - 80) % (200 +
            // 16) = 40 px left over.
            val lowDensityOverflow = (screenWidth - navBarWidth) % cellFullLength.toDouble()
            // A leftover above 95% of a cell means one more cell almost fits, so the cell is
            // scaled by GROW_RATIO; despite the constant names, this branch makes cells 5% larger.
            if (lowDensityOverflow > cellFullLength * SHRINK_THRESHOLD)
                baseSize = (baseSize * GROW_RATIO).toInt()
            else if (lowDensityOverflow < cellFullLength * GROW_THRESHOLD)
                baseSize = (baseSize * SHRINK_RATIO).toInt()
            return baseSize
        }

    open val gridSpanCount : Int
        get() = 2

    open val horizontalLayout : Boolean
        get() = true

    open val gridEdgePadding : Int
        get() = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)

    init {

        // layoutId is an open property read during construction, so subclass overrides run before
        // subclass fields are initialized.
        val view = LayoutInflater.from(context).inflate(layoutId, this)
        if (view != null) {
            itemsRecycler = view.findViewById(R.id.publications_carousel_items_view)
            if (horizontalLayout) {
                itemsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                itemsRecycler.addItemDecoration(HorizontalSpacingDecoration(cellSpacing))
            } else {
                itemsRecycler.layoutManager = GridLayoutManager(context, gridSpanCount)
                itemsRecycler.addItemDecoration(VerticalSpacingDecoration(cellSpacing))
                val horizontalPadding = gridEdgePadding
                val calibrationPadding = view.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
                // The right padding is reduced by one cell spacing, presumably to offset spacing
                // the decoration adds after the last column.
                itemsRecycler.setPadding(horizontalPadding, itemsRecycler.paddingTop, horizontalPadding - calibrationPadding, itemsRecycler.paddingBottom)
            }
            // Turned off so the list scrolls on its own rather than passing scroll to a nested
            // scrolling parent.
            itemsRecycler.isNestedScrollingEnabled = false
            itemsRecycler.addOnScrollListener(PublicationsSectionScrollListener(this))
        }
    }

    open fun computeScaledSize(@Px width: Int, @Px height: Int): Point {
        if (!DisplayUtils.isTablet()) {
            val screenSize = DisplayUtils.getScreenSize(context)
            val itemsPerRow = 2
            // Fits two cells across the shorter screen side, reserving two spacings per cell; the
            // result never exceeds the requested width.
            var newWidth = min(width, (min(screenSize.x, screenSize.y) - cellSpacing * (itemsPerRow * 2)) / itemsPerRow)
            // Keeps the aspect ratio; integer math truncates, and a zero width would throw.
            val newHeight = height * newWidth / width
            return Point(newWidth, newHeight)
        }
        return Point(width, height)
    }


    fun showNewspapers(newspapers: List<HubItemView<*>>, baseUrl: String, state: Parcelable?) {
        bindNewspapers(newspapers, baseUrl, state, NewspaperFilter.ViewMode.All)
    }

    open fun bindNewspapers(newspapers: List<HubItemView<*>>, baseUrl: String, state: Parcelable?,
        mode: NewspaperFilter.ViewMode) {
        // Cell size is computed on every bind, so resource or screen changes apply on rebind.
        val adapter = createLoader(baseUrl, computeScaledSize(cellWidth, cellHeight), mode)
        adapter.setItems(newspapers)
        itemsRecycler.adapter = adapter
        // Restores scroll position only after the adapter is set; a null state is passed straight
        // to the layout manager.
        itemsRecycler.layoutManager?.onRestoreInstanceState(state)
    }

    open fun createLoader(baseUrl: String, pageSize: Point, mode: NewspaperFilter.ViewMode): PublicationPagesAdapter {

        return PublicationPagesAdapter(baseUrl, pageSize, horizontalLayout, subscription, mode).apply {
            // Copies the flags at creation time; later changes here reach only adapters created
            // afterwards.
            this.haveIssues = this@PublicationsSectionView.haveIssues
            this.linkedService = this@PublicationsSectionView.linkedService
        }
    }

    /**
     * Returns null if no layout manager is set; pass the result back to bindNewspapers to restore
     * position.
     */
    fun getRecyclerState() = itemsRecycler.layoutManager?.onSaveInstanceState()

    companion object {
        const val DEFAULT_POSITION = 0
        private const val SHRINK_THRESHOLD = 0.95
        private const val GROW_THRESHOLD = 0.2
        private const val GROW_RATIO = 1.05
        private const val SHRINK_RATIO = 0.9
    }
    interface ScrollListener {
    }
}
