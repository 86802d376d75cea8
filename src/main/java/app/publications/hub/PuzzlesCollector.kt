/*
 * When the puzzles feature flag is on, collects the puzzle carousel flow into the hub's
 * puzzlesState and rebuilds sections whenever the stored resource carries data.
 */
package app.publications.hub

import app.downloads.Resource
import app.games.dto.PuzzleCarousel
import kotlinx.coroutines.flow.FlowCollector

class PuzzlesCollector(private val viewModel: HubViewModel) {
    suspend fun collect() {
        if (viewModel.appConfig.featureFlags.isPuzzlesEnabled) {
            // A null repository or flow skips collection; otherwise this suspends until the flow
            // completes.
            viewModel.puzzlesRepository?.puzzleCarouselFlow()?.collect(PuzzlesSink(viewModel))
        }
    }

    private class PuzzlesSink(private val viewModel: HubViewModel) : FlowCollector<Resource<PuzzleCarousel>> {
        override suspend fun emit(value: Resource<PuzzleCarousel>) {
            viewModel.puzzlesState.value = value
            // Every resource is stored first, whatever its state; sections are rebuilt only when
            // it has data.
            if (viewModel.puzzlesState.value.data != null) {
                viewModel.buildSections()
            }
        }
    }
}
