/*
 * Contract only: implementations supply the token, the game states and the carousel stream.
 */
package puzzle.repository

import app.downloads.Resource
import app.games.dto.PuzzleCarousel
import kotlinx.coroutines.flow.Flow

/** The puzzles carousel and the signed-in user's game states. */
interface PuzzleRepository {
    suspend fun getToken(): String
    /**
     * The map may be null, so callers must handle a missing answer.
     */
    suspend fun fetchIssueDetails(list: ArrayList<Int>): Map<String, app.games.dto.UserGameStatusDto>?
    fun puzzleCarouselFlow(): Flow<Resource<PuzzleCarousel>>
    fun clear()
}
