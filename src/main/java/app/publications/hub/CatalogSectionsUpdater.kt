package app.publications.hub

import io.reactivex.functions.Consumer
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * Takes the zipped pair of supplements and regional editions, publishes both states, then waits
 * for bundles before emitting book results.
 */
class CatalogSectionsUpdater(
    private val viewModel: PublicationHubViewModel,
    private val sections: List<Issue>
) : Consumer<Pair<Resource<List<Issue>>, Resource<List<Issue>>>> {
    override fun accept(pair: Pair<Resource<List<Issue>>, Resource<List<Issue>>>) {
        // Both states are set before the bundle wait so the emitter sees them.
        viewModel.supplementsState.value = pair.first
        viewModel.regionalEditionsState.value = pair.second
        viewModel.awaitBundlesThen(BooksResultsEmitter(viewModel, sections))
    }
}
