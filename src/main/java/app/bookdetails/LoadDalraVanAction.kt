/*
 * Collects the branding configuration flow and, for each emitted result, republishes the stored
 * list state with an optional branding item ahead of the books; the call suspends while the flow
 * keeps emitting.
 */
package app.bookdetails

import app.downloads.Resource
import app.books.BooksListItem
import app.bookdetails.BooksListViewModel.BooksListItemsWithAggregates
import app.config4.DalraVanConfiguration as DalraVanModel

class LoadDalraVanAction(private val viewModel: BooksListViewModel,
                           private val state: BooksListItemsWithAggregates
) {
    suspend fun loadDalraVan() {
        viewModel.dalraVanUseCases.fetchDalraVanConfig().collect { result ->
            val brandingConfig = result.getOrNull()
            // A failed result yields no branding item; missing colors become an empty list.
            val brandingItems = if (brandingConfig != null) {
                listOf<BooksListItem>(
                    BooksListItem.ListItemWrapper(
                        DalraVanModel(
                            colors = brandingConfig.colors ?: emptyList(),
                            colorAngle = brandingConfig.colorAngle,
                            textColor = brandingConfig.textColor,
                            logoSvg = brandingConfig.logoSvg,
                            bannerText = brandingConfig.bannerText
                        )
                    )
                )
            } else emptyList()


            // Each emission rebuilds from the same captured state, so branding is never stacked:
            // one branding item plus three books gives four entries.
            viewModel.itemsLiveData.value = Resource.Success(
                data = BooksListItemsWithAggregates(
                    brandingItems + state.items,
                    state.aggregates
                ),
                canRetry = false
            )
        }
    }
}
