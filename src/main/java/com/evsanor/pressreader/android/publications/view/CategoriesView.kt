/*
 * Shows categories in a horizontally scrolling list, with its layout manager, padding and spacing
 * set up once at construction. Its owner assigns a listener that receives a chosen category
 * together with an optional newspaper filter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog3.Category
import decoration.HorizontalSpacingDecoration
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R

class CategoriesView(
    context: Context,
    attributeSet: AttributeSet?) : RecyclerView(context, attributeSet) {

    interface CategoriesListener {
        fun onFilterSelected(category: Category, filter: NewspaperFilter?)
    }

    var listener: CategoriesListener? = null

    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        val verticalCellSpacing  = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        // Only the top gets vertical padding, so the row sits apart from the content above while
        // the next section follows directly below. Horizontal edge padding with clipToPadding off
        // lets cells scroll under the margins.
        setPadding(edgePadding, verticalCellSpacing, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacingDecoration(cellSpacing))
    }
}
