package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import app.downloads.Resource

/**
 * Handles a loaded issue list for one filter and stores the resulting resource in the cache under
 * that filter. If the list is the same instance as cachedList, the earlier resultState is stored
 * back and no success is sent. Otherwise the list, reordered by user location when local promotion
 * is on for its publication type, becomes a success given to the callback. When filterLoaded
 * marked the filter, the mark is cleared and removeStale runs afterward.
 */
class NewspaperListLoadLambda(
    val viewModel: FilterResultCache,
    val filter: NewspaperFilter,
    cachedList: ArrayList<Issue>,
    val resultState: Resource<List<Issue>>,
    val callback: (Resource<List<Issue>>) -> Unit,
) : (List<Issue>?) -> Unit {
    val cachedList: List<Issue> = cachedList
    val refreshOnly = false

    override fun invoke(issues: List<Issue>?) {
        // Read before anything else, since the same flag is removed at the end of this call.
        val isNetworkCall = viewModel.filterLoaded[filter] ?: false

        fun createResource(issues: List<Issue>): Resource<List<Issue>> {
            // The reorder applies only when the type matches its own promotion setting: a Magazine
            // filter needs TopMagazines, and a Newspaper filter needs TopNewspapers.
            val issuesList = if (filter.publicationType == Issue.PublicationType.Magazine && PubHubConfiguration.isPromoteLocals(
                    Type.TopMagazines) ||
                filter.publicationType == Issue.PublicationType.Newspaper && PubHubConfiguration.isPromoteLocals(
                    Type.TopNewspapers)
            ) {
                NewspaperFilters.prioritizeMatchingFirst(viewModel.userProfile?.location, issues)
            } else {
                issues
            }
            //caching and updating resource
            val newResource: Resource<List<Issue>> = Resource.success(resultState, issuesList)
            viewModel.cache[filter] = newResource
            return newResource
        }

        // Identity, not equality: only the very list handed in as cachedList counts as unchanged.
        if (issues === cachedList) {
            viewModel.cache[filter] = resultState
            if (refreshOnly) {
                callback(Resource.error(resultState, "", true))
            }
        }
        else {
            callback(createResource(issues!!))
        }
        // Removal comes before removeStale, so the filter is no longer marked as loaded when
        // removeStale runs.
        if (isNetworkCall) {
            viewModel.filterLoaded.remove(filter)
            viewModel.removeStale(filter, callback)
        }
    }

}
