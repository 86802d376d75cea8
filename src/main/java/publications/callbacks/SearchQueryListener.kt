/*
 * Drives the search view model from the search box. Texts of three or more characters start a
 * search and show the filters. Shorter texts clear the search and reload publications when the
 * home feed is enabled.
 */
package publications.callbacks

import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.view.SearchView
import app.search3.HistoryWriter
import search.SearchParams

class SearchQueryListener(val searchFragment: SearchFragment) : SearchView.SearchListener {

    override fun onQueryChanged(text: String) {
        val viewModel = searchFragment.viewModel
        var hasError = false
        // Example: "ab" clears the search and "abc" searches. hasError and isFilterVisible always
        // take the same value, which is true only on this branch.
        if (text.length >= 3) {
            // The query is set only when isRefreshing is non-null.
            viewModel.isRefreshing?.let {
                viewModel.setQuery(text, it)
            }
            if (viewModel.isRecentSearchEnabled) {
                viewModel.searchWithService(text)
            }
            if (viewModel.showSuggestions) {
                viewModel.searchSuggestions(text)
            }
            viewModel.setSearchParams(SearchParams("", 0))
            viewModel.pendingQuery = text
            viewModel.filterAdapterState.value = viewModel.selectedFilter.value
            // The typed text becomes the pending query, and filterCache is emptied for it.
            viewModel.filterCache.clear()
            hasError = true
        } else {
            viewModel.clearSearch()
            if (viewModel.isHomeFeedEnabled) {
                viewModel.loadPublications()
            }
        }
        viewModel.hasError.value = hasError
        viewModel.isFilterVisible.value = hasError
    }

    override fun onSearchCleared() {
        // The query the user submits (ENTER or the keyboard's search action) is saved as a recent
        // search; the texts typed on the way to it are not.
        val pendingQuery = searchFragment.viewModel.pendingQuery
        if (pendingQuery.isNotEmpty()) {
            HistoryWriter.addHistoryEntry(SearchParams(pendingQuery))
        }
        // Flushed whether or not the query was empty, after the history entry is written.
        searchFragment.viewModel.flushPendingQuery()
    }
}
