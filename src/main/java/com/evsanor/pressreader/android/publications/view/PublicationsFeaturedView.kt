/*
 * Sets up a publication section for featured cells. It supplies cell dimensions from resources and
 * a loader that works in the Featured view mode whatever mode it is asked for. When hotSpotContent
 * is set, the ordinary publication cell size replaces the featured one.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.hub.FeaturedThumbnailCell
import app.hub.PublicationPagesAdapter
import kotlin.math.max
import kotlin.math.min

class PublicationsFeaturedView(
    context: Context,
    attrs: AttributeSet?,
    private val hotSpotContent: Boolean = false
) : PublicationsSectionView(context, attrs) {
    /**
     * The mode argument is ignored and Featured is passed in its place; the loader copies this
     * view's haveIssues flag.
     */
    override fun createLoader(baseUrl: String, pageSize: Point, mode: NewspaperFilter.ViewMode): PublicationPagesAdapter = FeaturedThumbnailCell(baseUrl, pageSize, true, subscription, NewspaperFilter.ViewMode.Featured)
        .apply {
            haveIssues = this@PublicationsFeaturedView.haveIssues
        }

    /**
     * Returns the size unchanged, so featured cells are not scaled.
     */
    override fun computeScaledSize(width: Int, height: Int): Point = Point(width, height)

    override val cellHeight: Int get() {
        // The featured height is the default, which hot-spot content or the tablet enlargement may
        // replace.
        var result = context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        if (hotSpotContent) {
            result = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
        } else {
            val largeForTablets = context.resources
                .getBoolean(R.bool.publication_large_featured_section_for_tablets)
            if (largeForTablets) {
                if (DisplayUtils.isTablet()) {
                    DisplayUtils.getDisplaySize(context).let {
                        val displayMin = min(it.x, it.y)
                        // Example: on a 1600x2560 tablet display, 40% of the shorter side is 640,
                        // which is used only if it exceeds the featured dimension, so the height
                        // can grow but never shrink.
                        result = max(result, (displayMin * 0.4).toInt())
                    }
                }
            }
        }
        return result
    }

    /**
     * Width depends only on hotSpotContent and is not enlarged on tablets, so the tablet height
     * rule changes the cell's proportions.
     */
    override val cellWidth: Int get() = if (hotSpotContent) {
        context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
    } else {
        context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
    }

    override val cellSpacing: Int get() = context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
}
