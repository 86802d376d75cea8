/*
 * Declares a Retrofit service for game data: category and title pages fetched from caller-supplied
 * URLs, issue lists for a title, and a batch resolve of issue statuses. Each call is a suspend
 * function that sends the access token as a query parameter and returns the raw Response, so
 * callers check success and body themselves.
 */
package app.api

import app.games.dto.GameCategoryDtoPagedResult
import app.games.dto.GameIssueDtoPagedResult
import app.games.dto.GameTitleDtoPagedResult
import app.games.dto.UserGameStatusDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface GamesApi {
    @GET
    suspend fun fetchByUrl(
        @Url url: String,
        @Query("accessToken") accessToken: String
    ): Response<GameCategoryDtoPagedResult>

    @GET
    suspend fun fetchByUrlForCategory(
        @Url url: String,
        @Query("CategoryId") categoryId: Int,
        @Query("accessToken") accessToken: String
    ): Response<GameTitleDtoPagedResult>

    @GET("games/v1/titles/{titleId}/issues")
    suspend fun fetchTitleIssues(
        @Path("titleId") titleId: Int,
        @Query("accessToken") accessToken: String,
        @Query("limit") limit: Int
    ): Response<GameIssueDtoPagedResult>

    /**
     * The body is sent as a JSON list of issue ids, and the reply maps string keys to statuses.
     */
    @POST("games/v1/users/issues/status/resolve")
    suspend fun resolveIssueStatuses(
        @Query("accessToken") accessToken: String,
        @Body issueIds: List<Int>
    ): Response<Map<String, UserGameStatusDto>>
}
