/*
 * Builds the play URL for one game issue and publishes it through the view model's
 * reachabilityState, wrapped in a GameWebItem with the issue's formatted date, title, category and
 * slug. The sign-in token is fetched first, then Loading is posted, and Success replaces it once
 * the item is built.
 */
package app.publications.hub

import app.downloads.Resource
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.services.resources.ResourceDownloader
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import com.evsanor.theborneopost.android.R
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * ViewModel context coroutine for constructing game web URL
 */
@Suppress("NAME_SHADOWING")
class ConstructGameWebUrlCoroutine(
    val viewModel: HubViewModel,
    val publicationId: Int?,
    val formatter: GameIssueDto,
    val gameInfo: GameTitleDto
) {
    suspend operator fun invoke() {
        val signInToken = viewModel.puzzlesRepository?.getToken()
        viewModel.reachabilityState.value = Resource.Loading()
        // Placeholders take, in order, the publication id, the issue id, the UTC offset in minutes
        // and the token, after the value from GAME_PLAY.peekQueue().
        val urlFormat = ResourceDownloader.GAME_PLAY.peekQueue() + "s/c/" + "%d/g/%d?tzone=%d&locale=en-CA&signInToken=%s"
        val issueId = formatter.id
        val timeZone = Calendar.getInstance().timeZone
        val unit = TimeUnit.MINUTES
        val rawOffset = timeZone.rawOffset
        // Current UTC offset including daylight saving, in minutes
        val offsetMinutes = unit.convert(timeZone.getOffset(System.currentTimeMillis()).toLong(), TimeUnit.MILLISECONDS)
        // Example: in a zone at UTC+8 the offset is 480, so the query reads tzone=480, and a zone
        // west of UTC gives a negative number.
        val url = String.format(urlFormat, publicationId, issueId, offsetMinutes, signInToken)
        val dateFormat = viewModel.resourcesManager.getString(R.string.date_format_2)
        val issueDate = formatter.formatIssueDate(dateFormat, Locale.getDefault())
        val title = gameInfo.displayName ?: ""
        val gameIssueId = formatter.id
        val list = gameInfo.categories
        val category = list?.firstOrNull()
        // Only the first category is used, and a null or empty list gives 0.
        val categoryId = category?.id ?: 0
        val slug = gameInfo.slug ?: ""
        val gameWebItem = GameWebItem(url, issueDate, title, gameIssueId, categoryId, slug)
        viewModel.reachabilityState.value = Resource.Success(gameWebItem, false)
    }
}
