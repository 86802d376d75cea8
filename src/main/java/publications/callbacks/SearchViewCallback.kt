/*
 * Packs two callbacks selected by value. Case 0 renders the search fragment's feed items into its
 * loading status view and suggestion list, reading the state from the view model rather than from
 * p1. Other values rebuild a hub view model's sections when a favorites refresh request arrives.
 */
package publications.callbacks

import app.downloads.Resource
import app.events2.FavoritesRefreshRequest
import app.publications.callbacks.searchSuggestionsUpdateLambda
import app.publications.hub.HubViewModel
import app.ui2.applyStatus
import app.views.update
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R

public class SearchViewCallback(
    private val value: Int,
    private val target: Any,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        // value selects which callback this instance runs; target is its receiver
        when (value) {
            0 -> {
                p1 as Resource<*>?
                target as SearchFragment
                val view = target.view
                val listState = target.viewModel.feedItems.value
                // Nothing renders until the fragment has a view and feedItems holds a value.
                if (view != null && listState != null) {
                    val value = target.viewModel.feedItems.value
                    // an empty loaded list shows the "no trending" message instead of suggestions
                    if (value is Resource.Success<out List<*>> && value.data.isEmpty()) {
                        val string: String = target.getString(R.string.search_no_trending)
                        val loadingStatusView = view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                        // The status view lookup can return null, and then the no-trending message
                        // is simply not shown.
                        if (loadingStatusView != null) {
                            loadingStatusView.showMessage(string, false)
                        }
                    } else {
                        val loadingStatusView = view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                        // Non-empty successes and any other resource state go through applyStatus;
                        // when data is null the suggestion list keeps its previous contents.
                        listState.applyStatus(loadingStatusView, null)
                        val value = listState.data
                        if (value != null) {
                            val recyclerView = target.binding.suggestionsView
                            val runnable = searchSuggestionsUpdateLambda(recyclerView, value)
                            recyclerView.update(runnable)
                        }
                    }
                }
            }
            else -> {
                p1 as FavoritesRefreshRequest?
                target as HubViewModel
                // The request's contents are ignored, and every request of this kind triggers
                // buildSections.
                target.buildSections()
            }
        }
    }
}
