/*
 * Hosts the order screen's sub-item grid as a PublicationsSectionView whose loader is a
 * SubItemsGridRenderer. It hands its fragment, showTitle and orientation to the renderer and
 * copies haveIssues and linkedService onto it. Cell size comes from dimension resources, while
 * span count and edge padding depend on the fragment's useTabletGrid flag and the screen shape.
 */
package com.evsanor.pressreader.android.ui

import android.content.Context
import android.graphics.Point

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.ViewMode
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.theborneopost.android.R

import app.config.DisplayUtils
import app.hub.PublicationPagesAdapter

class SubItemsGridView(
    val isVertical: Boolean,
    val fragment: NewOrderFragment,
    val showTitle: Boolean,
    context: Context
): PublicationsSectionView(context) {

    /**
     * haveIssues and linkedService are assigned once at creation, so reassigning these properties
     * on the view afterwards does not reach an existing renderer. The horizontal argument is
     * !isVertical, matching horizontalLayout.
     */
    override fun createLoader(baseUrl: String, pageSize: Point, mode: ViewMode): PublicationPagesAdapter =
        SubItemsGridRenderer(baseUrl, pageSize, mode, fragment, showTitle, !isVertical, subscription)
            .also {
                it.haveIssues = haveIssues
                it.linkedService = linkedService
            }

    override val horizontalLayout get() = !isVertical

    override val cellHeight: Int get() {
        return  resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
    }

    override val gridEdgePadding get() = if (fragment.useTabletGrid) 0 else super.gridEdgePadding

    // Single column only for the tablet grid on a tablet in portrait
    override val gridSpanCount: Int get() {
        val isTablet = DisplayUtils.isTablet()

        // Example with useTabletGrid: a tablet at 800x1280 has y > x, so twoColumns is false and
        // the grid gets 1 span. A phone at 1080x1920 skips to the else branch, giving true and 2
        // spans. A square screen counts as landscape, since the test is y <= x.
        val twoColumns = if (isTablet || !fragment.useTabletGrid ||
            DisplayUtils.getScreenSize(fragment.requireContext()).let { it.y <= it.x }
        ) {
            if (fragment.useTabletGrid) {
                val screenSize = DisplayUtils.getScreenSize(fragment.requireContext())
                screenSize.y <= screenSize.x
            } else {
                false
            }
        } else {
            true
        }

        return if (!fragment.useTabletGrid || twoColumns) 2 else 1
    }

    override val cellWidth: Int get() {
        return  resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
    }

}
