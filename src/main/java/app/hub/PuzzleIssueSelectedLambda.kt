/*
 * Forwards a selected puzzle title and issue to the hub adapter's listener for opening, if set.
 */
package app.hub

import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto

class PuzzleIssueSelectedLambda(private val owner: HubItemAdapter) :
  (GameTitleDto, GameIssueDto) -> Unit {
  override fun invoke(p1: GameTitleDto, p2: GameIssueDto) {
    owner.listener?.onItemOpen(p1, p2)
  }
}
