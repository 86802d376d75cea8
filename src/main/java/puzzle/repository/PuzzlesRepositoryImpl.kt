/*
 * Builds a puzzle carousel from remote calls and keeps the latest result in the mutable puzzles
 * field, and separately fetches a sign-in token. The carousel flow chains category, title,
 * per-title issue and user-status requests, so each step depends on the previous one succeeding,
 * while clear resets the cached state.
 */
package puzzle.repository

import app.downloads.Resource
import app.calmenia.DqRequest
import app.calmenia.DqSuccess
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.games.dto.PuzzleCarousel
import app.games.dto.UserGameStatusDto
import app.puzzles.datasource.PuzzlesRemoteDataSource
import app.puzzles.datasource.RequestHelperHolder
import com.evsanor.pressreader.android.core.ServiceManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.await
import network.service.sendRequest

class PuzzlesRepositoryImpl(
    val puzzlesRemoteDataSource: PuzzlesRemoteDataSource,
    private val serviceManager: ServiceManager,
    private val signInDataSource: RequestHelperHolder) : PuzzleRepository {
    /**
     * Read and replaced by puzzleCarouselFlow and reset by clear, so its value reflects the most
     * recent collection of the flow.
     */
    var puzzles: Resource<PuzzleCarousel> = Resource.Empty()

    override suspend fun getToken(): String {
         val service = serviceManager.getService()
         // The activation is null when no service is available, and await suspends until the Rx
         // request completes, rethrowing any error it signals.
         val response = signInDataSource.requestHelper.sendRequest(DqRequest(activation = service?.getActivation(), requestType = "get-signin-token")).await().response
         // Any response other than a success yields an empty token
         return if (response is DqSuccess) response.xml.getChild("token").text!! else ""
    }

    /**
     * Yields null when the status request fails; the carousel flow substitutes an empty map.
     */
    override suspend fun fetchIssueDetails(list: ArrayList<Int>): Map<String, UserGameStatusDto>? = puzzlesRemoteDataSource.getUsersGameStatus(gameIds = list).getOrNull()

    override fun puzzleCarouselFlow(): Flow<Resource<PuzzleCarousel>> = flow {
            // If the flow then ends early without emitting, puzzles keeps this loading value until
            // clear or a later successful collection.
            puzzles = puzzles.loading()
            // The flow ends without emitting anything if categories, the first category or its
            // titles cannot be fetched. Only the first category is used, and an empty items list
            // also ends the flow.
            puzzlesRemoteDataSource.getGameCategories().getOrNull()?.let { puzzlesCategoryResponse ->
                puzzlesCategoryResponse.items?.firstOrNull()?.let { puzzlesCategory ->
                    puzzlesRemoteDataSource.getGameTitles(categoryId = puzzlesCategory.id).getOrNull()?.let { puzzlesPuzzleTitle ->
                        coroutineScope {
                            // Issue lists are fetched one title after another, not in parallel.
                            val titleIssues = getTitleIssues(puzzlesPuzzleTitle.items)
                            // Details are requested for the first issue of every title
                            val issueDetails = fetchIssueDetails(titleIssues.values.mapNotNull { it.firstOrNull() }.map { it.id } as ArrayList<Int>) ?: emptyMap()
                            // Missing category name or description become empty strings rather
                            // than null.
                            puzzles = Resource.success(puzzles, PuzzleCarousel(puzzlesCategory.displayName ?: "", puzzlesCategory.description ?: "", puzzlesPuzzleTitle.items, titleIssues, issueDetails))
                            emit(puzzles)
                        }
                    }
                }
            }
        }

    override fun clear() { puzzles = Resource.Empty() }

    /**
     * A failed request or null items gives an empty issue list instead of an error.
     */
    private suspend fun getTitleIssue(id: Int) = puzzlesRemoteDataSource.getTitleIssue(id).getOrNull()?.items?: listOf()

    /**
     * If two titles share an id, the later title's issues replace the earlier entry.
     */
    private suspend fun getTitleIssues(list: List<GameTitleDto>): Map<Int, List<GameIssueDto>> = list.associate { it.id to getTitleIssue(it.id) }
}
