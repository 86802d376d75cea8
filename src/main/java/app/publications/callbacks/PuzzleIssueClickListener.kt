/*
 * Adapts a title-and-issue lambda to the puzzle adapter's click interface, passing each clicked
 * title and issue straight to the lambda.
 */
package app.publications.callbacks

import app.hub.PuzzleAdapter
import app.games.dto.GameTitleDto
import app.games.dto.GameIssueDto

class PuzzleIssueClickListener(private val callback: (GameTitleDto, GameIssueDto) -> Unit) : PuzzleAdapter.PuzzleClickListener {
    override fun onPuzzleClicked(
        puzzleGameTitleDto: GameTitleDto,
        puzzleGameIssueDto: GameIssueDto
    ) {
        this.callback(puzzleGameTitleDto, puzzleGameIssueDto)
    }
}
