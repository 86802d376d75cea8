/*
 * Fetches game categories, titles, title issues and per-user game statuses through GamesApi,
 * wrapping each request in safeApiCall so callers get a Result. Every method asks the token
 * provider for a fresh online token before the request. The category and title calls build an
 * absolute URL from the head of the ResourceDownloader.ONLINE_VIEW queue plus a fixed path. The
 * issue and status calls pass only ids and the token.
 */
package app.puzzles.datasource

import app.api.GamesApi
import app.catalog2.OnlineTokenProvider
import app.games.dto.GameCategoryDtoPagedResult
import app.games.dto.GameIssueDtoPagedResult
import app.games.dto.GameTitleDtoPagedResult
import app.games.dto.UserGameStatusDto
import app.services.resources.ResourceDownloader
import app.storage2.safeApiCall

class PuzzlesRemoteDataSource(
    val puzzlesServices: GamesApi,
    val onlineServicesAccessTokenProvider: OnlineTokenProvider,
) {
    suspend fun getGameCategories(): Result<GameCategoryDtoPagedResult> {
        // If the queue has no head, orEmpty yields an empty string, so the URL becomes just
        // "games/v1/categories".
        val url = ResourceDownloader.ONLINE_VIEW.peekQueue().orEmpty().plus("games/v1/categories")
        val token = onlineServicesAccessTokenProvider.getOnlineToken()
        return safeApiCall { puzzlesServices.fetchByUrl(url, token) }
    }

    suspend fun getGameTitles(categoryId: Int): Result<GameTitleDtoPagedResult> {
        // The base is read again on each call, so a changed queue head takes effect immediately.
        val url = ResourceDownloader.ONLINE_VIEW.peekQueue().orEmpty().plus("games/v1/titles")
        val token = onlineServicesAccessTokenProvider.getOnlineToken()
        return safeApiCall {
            puzzlesServices.fetchByUrlForCategory(url, categoryId, token)
        }
    }

    suspend fun getTitleIssue(titleId: Int): Result<GameIssueDtoPagedResult> {
        val authToken = onlineServicesAccessTokenProvider.getOnlineToken()
        return safeApiCall { puzzlesServices.fetchTitleIssues(titleId, authToken, limit = 1) }
    }

    suspend fun getUsersGameStatus(gameIds: ArrayList<Int>): Result<Map<String, UserGameStatusDto>> {
        val token = onlineServicesAccessTokenProvider.getOnlineToken()

        return safeApiCall {
            puzzlesServices.resolveIssueStatuses(token, gameIds)
        }
    }
}
