/*
 * Packs two callbacks selected by value. Case 0 refreshes the search fragment's loading status and
 * suggestion list from the view model's feed result and uses p1 only as a trigger. Other values
 * restart a hub view model refresh on a favorites update event and record an analytics event.
 */
package publications.callbacks

import app.browse.AnalyticsEvent
import app.di5.AppRoot
import app.downloads.Resource
import app.events.FavoritesUpdateEvent
import app.publications.callbacks.searchSuggestionsUpdateLambda
import app.publications.hub.HubViewModel
import app.ui2.applyStatus
import app.views.update
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R

public class SearchResultsCallback(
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
                // State is read from the view model rather than p1, and nothing happens before the
                // fragment has a view or while the result is null.
                val listState = target.viewModel.feedResult.value
                if (view != null && listState != null) {
                    val loadingStatusView = view.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                    listState.applyStatus(loadingStatusView, null)
                    // The status view is updated in every case, but the suggestion list changes
                    // only when the resource carries data.
                    val value = listState.data
                    if (value != null) {
                        val recyclerView = target.binding.suggestionsView
                        val runnable = searchSuggestionsUpdateLambda(recyclerView, value)
                        recyclerView.update(runnable)
                    }
                }
            }
            else -> {
                p1 as FavoritesUpdateEvent?
                target as HubViewModel
                // Execution continues when a refresh is already flagged or when the local store
                // destination screen has been shown; otherwise the event is dropped.
                if (!target.isRefreshing && !AppRoot.getInstance().userSettings.isScreenShown("DESTINATION_SCREEN_LOCAL_STORE")) {
                    return
                }
                // Both the refreshing flag and the loading state are set before the
                // PersonalizationCompleted presentation is tracked.
                target.isRefreshing = true
                target.isLoading.value = true
                target.analyticsTracker.trackEvent(
                    AnalyticsEvent.AnalyticsSection.PersonalizationCompleted,
                    AnalyticsEvent.AnalyticsAction.Presented,
                    AnalyticsEvent.AnalyticsCategory.Publications
                )
            }
        }
    }
}
