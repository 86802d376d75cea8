/*
 * Maps a publications search resource to a search result state while keeping the resource's
 * status. Featured documents are placed ahead of the hub items built from the found newspapers.
 */
package app.publications.hub

import com.evsanor.pressreader.android.core.catalog.country
import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.country
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.downloads.Resource

class SearchResultMapper(
    private val viewModel: PublicationsHubViewModel
) : (Resource<out PublicationsSearchResult>) -> Resource<SearchResultState?> {
    override fun invoke(it: Resource<out PublicationsSearchResult>): Resource<SearchResultState?> {
        val items = mutableListOf<HubItemView<*>>()
        items.addAll(getFeaturedItems())

        val data = it.data

        val result = data?.let { result ->
            val filter = viewModel.filter
            // A country on the view model's filter replaces the result's country list with that
            // single entry; otherwise the result's own countries are used.
            val filterItems = filter?.country?.let { country -> listOf(country) }
            val service = NewspaperUtils.getService()
            val isInternational = service != null && service.isInternational

            // Filters are hidden only when the result's filter is in featured-by-hot-spot mode and
            // the service is international.
            val fbh = result.filter.viewMode == NewspaperFilter.ViewMode.FeaturedByHotSpot

            val searchResultState = SearchResultState(
                result.filter,
                items + viewModel.toHubItems(result.newspapers),
                filterItems ?: result.countries,
                result.categories,
                result.languages,
                result.regions,
                result.customCategories,
                hideFilters = fbh && isInternational
            )

            searchResultState
        }

        // When the data is null the result stays null, so the returned resource has the input's
        // status and no state.
        return it.withData(result)
    }

    private fun getFeaturedItems(): List<HubItemView.FeaturedContentDocument> {
        val searchFilter = viewModel.searchRepository.filter

        // Featured documents appear only when the repository filter is in featured-by-hot-spot
        // mode with no region, country, category, language or custom category set. Any one of
        // these set yields an empty list.
        if (searchFilter.viewMode != NewspaperFilter.ViewMode.FeaturedByHotSpot
            || searchFilter.region != null
            || searchFilter.country != null
            || searchFilter.category != null
            || searchFilter.language != null
            || searchFilter.customCategory != null
        ) {
            return emptyList()
        }

        return viewModel.featuredContentRepository
            .getFeaturedDocuments()
            .map {
                HubItemView.FeaturedContentDocument(HubItem.FeaturedDocumentItem(it))
            }
    }
}
