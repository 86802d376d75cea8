/*
 * Refreshes game states for the current puzzle carousel and then rebuilds hub sections; it returns
 * at once when the puzzles state holds no data.
 */
package app.publications.hub

import app.games.dto.GameIssueDto
import app.downloads.Resource

class FetchGameStatesCoroutine(
    private val viewModel: HubViewModel,
) {
    suspend fun fetch() {
        val carousel = viewModel.puzzlesState.value.data ?: return
        // Takes the first issue of each title and skips titles with none: titles with issues [a,
        // b], [] and [c] yield ids a and c.
        val ids = carousel.titleIssues.values.mapNotNull(List<GameIssueDto>::firstOrNull).map(GameIssueDto::id)
        val states = viewModel.puzzlesRepository.getGameStates(ids)
        val newState = carousel.copy(gameStates = states)
        // The copied carousel is published before the rebuild so buildSections reads the new game
        // states.
        viewModel.puzzlesState.value = Resource.Success(newState, false)
        viewModel.buildSections()
    }
}
