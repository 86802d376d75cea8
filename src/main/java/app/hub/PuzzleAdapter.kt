/*
 * Shows puzzle items in a list that is diffed against each newly submitted list. Each item is
 * drawn in a PuzzleView with its cover, name, the date of its first issue and a play-state badge.
 * onBindViewHolder expects every item to be a HubItem.Puzzle. Taps go through an ItemClickHandler
 * to a lambda that calls the stored PuzzleClickListener.
 */
package app.hub

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.games.dto.ReadingStatus
import app.onboarding.WatermarkDrawable
import app.publications.callbacks.ItemClickHandler
import app.publications.callbacks.PuzzleIssueClickListener
import app.utils.hide
import app.utils.show
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PuzzleView
import com.evsanor.theborneopost.android.R
import java.util.Locale

class PuzzleAdapter(
    listener: PuzzleIssueClickListener
): ListAdapter<HubItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * The constructor's PuzzleIssueClickListener is stored as this adapter's own
     * PuzzleClickListener type, whose only method the bind code calls.
     */
    private val listener: PuzzleClickListener = listener

    private class PuzzleDiffCallback : DiffUtil.ItemCallback<HubItem>() {
        override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil asks this only for pairs that areItemsTheSame already found equal. Two puzzles
         * then count as unchanged when their game title ids match, and any other pair always
         * counts as unchanged.
         */
        override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
            return if (oldItem is HubItem.Puzzle && newItem is HubItem.Puzzle) {
                oldItem.gameTitle.id == newItem.gameTitle.id
            } else true
        }
    }

    companion object {
        private val DIFF_CALLBACK = PuzzleDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = PuzzleView(parent.context, null)
        return HubItemAdapter.HubItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any item that is not a puzzle throws ClassCastException here.
        val puzzle = getItem(position) as HubItem.Puzzle

        (holder.itemView as PuzzleView).run {
            val onPuzzleClicked: (GameTitleDto, GameIssueDto) -> Unit = { gameTitle, gameIssue ->
                listener.onPuzzleClicked(gameTitle, gameIssue)
            }

            // The watermark drawable is shown while the cover loads.
            var placeholder =
                WatermarkDrawable()

            Glide
                .with(context)
                .load(puzzle.gameTitle.coverUrl)
                .placeholder(placeholder)
                .into(findViewById<ImageView>(R.id.thumbnail))

            findViewById<TextView>(R.id.title).setText(puzzle.gameTitle.displayName)

            // Uses the first issue's date, formatted with date_format_2 and the default locale. A
            // null or empty issue list leaves the text empty.
            findViewById<TextView>(R.id.description).setText(
                puzzle.issue?.firstOrNull()?.formatIssueDate( context.getString(R.string.date_format_2), Locale.getDefault() ) ?: ""
            )


            val stateView = findViewById<ImageView>(R.id.gameState)
            val overlay = findViewById<View>(R.id.tintOverlay)
            // Playing and Finished show the badge and the tint overlay with their own icon. A null
            // state changes neither view, so both keep their current visibility, and any other
            // state hides both.
            when (puzzle.issueState) {
                ReadingStatus.Playing -> {
                    stateView.show()
                    overlay.show()
                    stateView.setImageResource(R.drawable.ic_game_playing)
                }
                ReadingStatus.Finished -> {
                    stateView.show()
                    overlay.show()
                    stateView.setImageResource(R.drawable.ic_game_finished)
                }
                null -> {}
                else -> {
                    stateView.hide()
                    overlay.hide()
                }
            }

            setOnClickListener(ItemClickHandler(0, puzzle, onPuzzleClicked))
        }

    }

    interface PuzzleClickListener {
        fun onPuzzleClicked(gameTitle: GameTitleDto, gameIssue: GameIssueDto)
    }
}
