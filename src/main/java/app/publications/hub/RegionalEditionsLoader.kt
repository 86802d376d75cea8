/*
 * Reacts to a loaded issue list. Only a successful, non-empty list is used, and only when there is
 * a current newspaper. In edition mode it emits filtered results; otherwise it loads supplements
 * and regional editions together before updating the sections.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import app.downloads.Resource
import app.downloads.isSuccess
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.Single
import io.reactivex.internal.functions.Functions

class RegionalEditionsLoader(
    private val viewModel: PublicationHubViewModel
) : Consumer<Resource<List<Issue>?>> {
    override fun accept(it: Resource<List<Issue>?>) {
        if (!it.isSuccess) return
        val data = it.data
        if (!data.isNullOrEmpty()) {
            val currentNewspaper = viewModel.currentNewspaper.value ?: return
            // Edition mode skips both extra loads and emits filtered results once bundles are
            // ready.
            if (viewModel.publicationDetails?.editionMode == true) {
                viewModel.awaitBundlesThen(FilteredResultsEmitter(viewModel, data))
            } else {
                // Zipping the two loads means the updater runs only after both succeed. Results
                // arrive on the main thread, and the subscription is kept in the view model's
                // disposables.
                Single.zip(
                    viewModel.loadHubItems(
                        currentNewspaper,
                        PublicationHubViewModel.EditionKind.SUPPLEMENTS
                    ),
                    viewModel.loadHubItems(
                        currentNewspaper,
                        PublicationHubViewModel.EditionKind.REGIONAL_EDITIONS
                    ),
                    PairListsFunction.instance
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                    CatalogSectionsUpdater(viewModel, data),
                    Functions.ON_ERROR_MISSING
                )
                    .apply { viewModel.disposables.add(this) }
            }
        }
    }
}
