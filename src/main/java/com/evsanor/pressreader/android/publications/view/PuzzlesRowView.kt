/*
 * Shows puzzles as a horizontal, scrolling row of cells. Each constructor runs configure, which
 * sets a horizontal layout manager, edge padding with clipping off and a spacing decoration
 * between cells. bindRow installs a new PuzzlesAdapter over the given puzzles. Each cell shows the
 * game cover, its name and the first issue's date, and a click passes a PuzzleIssue to the
 * callback.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.publications.model.HubItem
import java.util.Locale
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.theborneopost.android.R
import decoration.HorizontalSpacingDecoration
import app.di5.AppRoot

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
        // Padding keeps the first and last cells off the edges, while clipToPadding off lets cells
        // scroll through the padded area.
        clipToPadding = false

        HorizontalSpacingDecoration(gapSize).let(::addItemDecoration)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        configure()
    }

    /** A click on a puzzle opens this: the game and the issue shown for it. */
    class PuzzleIssue(val title: GameTitleDto, val issue: GameIssueDto)

    /** Shows the puzzles, one cell each; [onIssueClick] is told the issue a click opens. */
    fun bindRow(items: List<HubItem.Puzzle>, onIssueClick: (PuzzleIssue) -> Unit) {
        /**
         * Each call sets a new adapter, which replaces the old one, so the row is rebuilt from the
         * new list.
         */
        adapter = PuzzlesAdapter(items, onIssueClick)
    }

    private class PuzzlesAdapter(
        private val items: List<HubItem.Puzzle>,
        private val onIssueClick: (PuzzleIssue) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each cell is a vertical LinearLayout holding a puzzle_view inflation, built in code
            // rather than as a PuzzleView.
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                LayoutInflater.from(context).inflate(R.layout.puzzle_view, this)
            }
            // An anonymous holder is enough, since the views are looked up by id at bind time.
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val puzzle = items[position]
            val cell = holder.itemView
            Glide.with(cell).load(puzzle.gameTitle.coverUrl).into(cell.findViewById<ImageView>(R.id.thumbnail))
            cell.findViewById<TextView>(R.id.title).text = puzzle.gameTitle.displayName
            // Only the first issue is shown and opened; a puzzle without issues opens nothing.
            val issue = puzzle.issue?.firstOrNull()
            // An empty text is set rather than leaving the field as it was, so a recycled cell
            // does not keep an older puzzle's date.
            cell.findViewById<TextView>(R.id.description).text =
                issue?.formatIssueDate(cell.context.getString(R.string.date_format_1), Locale.getDefault()) ?: ""
            // The listener is set to null for puzzles with no issue, so a recycled cell cannot
            // open an earlier puzzle's issue.
            cell.setOnClickListener(if (issue != null) View.OnClickListener { onIssueClick(PuzzleIssue(puzzle.gameTitle, issue)) } else null)
        }
    }
}
