/*
 * Kind 0 mirrors a progress flag onto the search fragment's search view. Any other kind recomputes
 * the hub's local store filter items. It returns early when no local store selection is loaded,
 * and sets hasHotzone when the active hotzone's core service is reachable. It then evicts the
 * cached entry for the filter and fetches the items again with the received flag and the
 * configured filter option. A non-empty result replaces localStoreFilters and, when uiState
 * already holds data, republishes that data with the new list.
 */
package publications.callbacks

import app.catalog.ui.CatalogFilterCache
import app.downloads.Resource
import app.publications.hub.FilterSource
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.SearchFragment

class SearchResultsLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                val received = a0 as Boolean
                val fragment = target as SearchFragment
                val binding = fragment.binding
                binding.searchView.setInProgress(received)
            }
            else -> {
                val received = a0 as Boolean
                val viewModel = target as HubViewModel
                val localStoreSelection = viewModel.localStoreFilters.data ?: return
                if (viewModel.hotzoneController.currentHotzone.isActive) {
                    val reachability = viewModel.hotzoneController.coreService
                    if (reachability.reachable) {
                        // This branch only sets hasHotzone to true and never resets it, so an
                        // earlier true carries into the fetch below.
                        viewModel.hasHotzone = true
                    }
                }
                val catalogRepository = CatalogFilterCache.getInstance()
                val filter = localStoreSelection.filter
                catalogRepository.evict(filter)
                val filterList = CatalogFilterCache.getInstance()
                    .getFilterItems(filter, viewModel.hasHotzone, received, viewModel.appConfig.configuration.localStoreFilterOption)
                // An empty list leaves both localStoreFilters and uiState as they were.
                if (!filterList.isEmpty()) {
                    viewModel.localStoreFilters =
                        Resource.Success(
                            HubViewModel.LocalStoreFilters(localStoreSelection.filter, filterList),
                            false,
                        )
                    val liveData = viewModel.uiState
                    val existing = liveData.getValue()
                    if (existing != null) {
                        val data = FilterSource.FilterData(
                            existing.categories,
                            existing.countries,
                            existing.languages,
                            existing.regions,
                            filterList,
                        )
                        liveData.setValue(data)
                    }
                }
            }
        }
    }
}
