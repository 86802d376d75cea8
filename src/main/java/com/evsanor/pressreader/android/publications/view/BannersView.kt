/*
 * Shows promotional banners in a horizontally scrolling list whose layout, padding and item
 * spacing are all fixed in the initializer. The view holds a listener for banner clicks and
 * dismissal that its owner assigns.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.HorizontalSpacingDecoration
import com.evsanor.theborneopost.android.R

class BannersView(
    context: Context,
    attributeSet: AttributeSet?) : RecyclerView(context, attributeSet) {

    interface BannersListener {
        fun onBannerClick (id: String?, url: String)
        fun onBannersDismissed ()
    }

    var listener: BannersListener? = null

    /**
     * Vertical padding comes from the banner top spacing, applied to both top and bottom. With
     * clipToPadding off, banners still draw inside the edge padding as they scroll, so the first
     * and last ones line up with the page margins only when at rest.
     */
    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_cell_spacing)
        val topSpacing  = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_top_spacing)
        setPadding(edgePadding, topSpacing, edgePadding, topSpacing)
        clipToPadding = false
        addItemDecoration(HorizontalSpacingDecoration(cellSpacing))
    }
}
