package app.publications.callbacks

import com.evsanor.pressreader.android.publications.adapter.PuzzleAdapter
import app.games.dto.GameTitleDto
import app.games.dto.GameIssueDto

/**
 * Adapts the adapter's issue-selected listener to a plain callback taking the title and issue.
 */
class PuzzleIssueClickListener(private val callback: (GameTitleDto, GameIssueDto) -> Unit) : PuzzleAdapter.PuzzleIssueSelectedListener {
    override fun onIssueSelected(
        puzzleGameTitleDto: GameTitleDto,
        puzzleGameIssueDto: GameIssueDto
    ) {
        this.callback(puzzleGameTitleDto, puzzleGameIssueDto)
    }
}
