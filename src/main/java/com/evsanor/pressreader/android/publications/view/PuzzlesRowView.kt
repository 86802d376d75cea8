package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.theborneopost.android.R
import decoration.HorizontalSpacingDecoration
import app.di5.AppRoot

/**
 * Horizontal list of puzzles. Every constructor runs configure, so it behaves the same whether
 * built in code or from XML.
 */
class PuzzlesRowView : RecyclerView {

    constructor(context: Context) : super(context) {
        configure()
    }

    private fun configure() {
        // Fails early when the component has not been initialized
        AppRoot.getInstance()

        layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }

        val sideMargin = resources.getDimensionPixelOffset(R.dimen.books_edge_padding)
        val gapSize = resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)

        setPadding(sideMargin, 0, sideMargin, 0)
        // Turning clipping off lets items scroll under the side padding, while the first and last
        // items still rest inset at the edges.
        clipToPadding = false

        HorizontalSpacingDecoration(gapSize).let(::addItemDecoration)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        configure()
    }
}
