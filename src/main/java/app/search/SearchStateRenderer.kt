/*
 * Turns each search state into changes on the search screen. It first refreshes SearchHelper with
 * the current filter and query. Then Empty shows progress, SearchError shows an error message,
 * SearchResultProvided shows either results or a no-results message, and Loading hides the status
 * view.
 */
package app.search

import app.utils.gone
import app.utils.visible
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchState
import com.evsanor.theborneopost.android.R
import searchhelpers.SearchHelper

class SearchStateRenderer(private val fragment: PublicationsSearchFragment) : suspend (SearchState) -> Unit {
    override suspend fun invoke(value: SearchState) {
        // requireActivity throws IllegalStateException if a state arrives while the fragment is
        // detached.
        val context = fragment.requireActivity()

        val filter = fragment.viewModel.resolveFilter()
        // This runs for every state, including those that change no view.
        SearchHelper.update(context, filter, fragment.viewModel.searchQuery.value)
        if (value == SearchState.Empty) {
            fragment.binding.searchPublicationsView.gone()
            fragment.binding.searchLoadingStatusView.showProgress(null)
        } else if (value is SearchState.SearchError) {
            fragment.binding.searchPublicationsView.gone()
            fragment.binding.searchLoadingStatusView.showMessage(value.error, value.canTryAgain)
        } else if (value is SearchState.SearchResultProvided) {
            // With no newspapers, the list is given an empty item list. The status view then shows
            // the no-results message with retry disabled. The publications view's visibility is
            // left as it was.
            if (value.result.newspapers.isEmpty()) {
                // The current query fills the string resource's format argument. A null query is
                // formatted as the text "null".
                val positiveMessage =
                    String.format(fragment.getString(R.string.onboarding_error_searching_publications), fragment.viewModel.searchQuery.value)
                fragment.binding.apply {
                    searchPublicationsView.showItems(
                        emptyList(),
                        fragment.viewModel.lastQuery,
                        fragment.viewModel.resolveFilter().viewMode,
                    )
                    searchLoadingStatusView.showMessage(positiveMessage, false)
                }
            } else {
                val items = value.result.newspapers
                fragment.binding.apply {
                    searchLoadingStatusView.hide()
                    // The last query and the filter's view mode are passed with the items so the
                    // list can render them in the chosen mode.
                    searchPublicationsView.showItems(
                        items,
                        fragment.viewModel.lastQuery,
                        fragment.viewModel.resolveFilter().viewMode,
                    )
                    searchPublicationsView.visible()
                    searchLoadingStatusView.hide()
                }
            }
        } else if (value == SearchState.Loading) {
            fragment.binding.searchLoadingStatusView.hide()
        }
    }
}
