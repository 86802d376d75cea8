/*
 * Takes a zipped pair of supplement and regional edition lists and writes them into the view
 * model's state holders. Once bundles are ready, it hands the issue sections to a books emitter.
 * The casts are unchecked, so a pair holding other element types only fails later, where the items
 * are read.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.core.catalog.Issue

class CatalogSectionsUpdater(
    private val viewModel: PublicationHubViewModel,
    private val sections: List<Issue>
) : Consumer<Pair<List<*>, List<*>>> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(pair: Pair<List<*>, List<*>>) {
        viewModel.supplementsState.value = pair.first as List<HubItem.Newspaper>
        viewModel.regionalEditionsState.value = pair.second as List<HubItem.Newspaper>
        viewModel.awaitBundlesThen(BooksResultsEmitter(viewModel, sections))
    }
}
