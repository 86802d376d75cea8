/*
 * Handles one debounced publication query. An empty text cancels work and resets the filter and
 * result to their empty state. A text or sorting that differs from the current one builds a new
 * filter and starts a search from offset 0. An unchanged query does nothing.
 */
package app.catalog.load

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.downloads.Resource

class SearchQueryLambda(val viewModel: PublicationSearchViewModel) : (PublicationsSearchQuery) -> Unit {

    /**
     * Receiving a query and searching publications about it
     * If there is another search in progress it cancels it
     */
    override fun invoke(query: PublicationsSearchQuery) {
        if (query.text.isEmpty()) {
            viewModel.cancelRequests()
            viewModel.currentFilter = NewspaperFilters.allFilter()
            // Set only when not already Empty, so observers get no repeated empty state.
            if (viewModel.resultLiveData.value !is Resource.Empty<*>) {
                viewModel.resultLiveData.setValue(Resource.Empty<PublicationsSearchResult>(false))
            }
        } else if (viewModel.currentFilter.text != query.text || viewModel.sorting != query.sorting) {
            // Reached only when the text or the sorting differs from the current search, so
            // repeating the same query does not restart it.
            viewModel.sorting = query.sorting
            val text = query.text
            // The current filter's service wins, and the app's current service is used only when
            // the filter has none. With no service at all, no search starts.
            val service = if (!viewModel.currentFilter.services.isEmpty()) {
                viewModel.currentFilter.services[0]
            }
            else {
                AppRoot.getInstance().serviceManager.currentService()
            }
            service?.let {
                val filter = viewModel.currentFilter.clone().apply {
                    this.text = text
                    setService(service)
                }
                viewModel.currentFilter = filter

                // Old requests are cancelled first so their late results cannot overwrite this
                // search.
                viewModel.cancelRequests()
                // The loading resource goes to both callbacks; SearchErrorClearLambda acts only
                // while resultLiveData still holds it.
                val topMatchesProgressResource = viewModel.resultLiveData.value?.let {
                      Resource.loading(it, false) }
                topMatchesProgressResource?.let { viewModel.resultLiveData.setValue(it) }
                val search = viewModel
                        .searchEngine
                        .searchPublications(it, text ?: "", 0, viewModel.sorting)
                        .map { PublicationsMapper(filter, viewModel).invoke(it) }
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = search.subscribe(
                    { FullPageChecker(viewModel, topMatchesProgressResource).invoke(it) },
                    { SearchErrorClearLambda(viewModel, topMatchesProgressResource).invoke(it) }
                )
                // Stored in articlesRequest so that isSearching and cancelRequests see this
                // search.
                viewModel.articlesRequest = observer
            }
        }
    }
}
