/*
 * Collects the repository's visible Braze cards into the hub view model, storing every emitted
 * list as its banners and rebuilding sections only when cards arrive.
 */
package app.publications.hub

import com.braze.models.cards.Card
import kotlinx.coroutines.flow.FlowCollector

class BrazeCardsCollector(private val viewModel: HubViewModel) {
    suspend fun collect() {
        viewModel.brazeRepository.visibleCardsState.collect(BrazeCardsSink(viewModel))
    }

    private class BrazeCardsSink(private val viewModel: HubViewModel) : FlowCollector<List<Card>> {
        override suspend fun emit(value: List<Card>) {
            viewModel.brazeBanners = value
            // An empty list still replaces the banners but skips the rebuild, so sections built
            // earlier stay until something else calls buildSections.
            if (value.isNotEmpty()) {
                viewModel.buildSections()
            }
        }
    }
}
