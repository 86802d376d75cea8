/*
 * Turns a resource of issues into a resource of search result state and posts it to the given live
 * data. An error resource keeps its cached flag, data and retry flag, but its message is replaced
 * with the connection error text.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.theborneopost.android.R

class HubItemsBuilder(
    private val viewModel: PublicationsHubViewModel,
    private val liveData: MutableLiveData<Resource<SearchResultState?>>
) : Consumer<Resource<List<Issue>>> {
    override fun accept(resource: Resource<List<Issue>>) {
        val resourceState = if (resource is Resource.Error) Resource.Error(
            viewModel.resourcesManager.getString(R.string.error_connection),
            resource.cached,
            resource.data,
            resource.canRetry
        ) else resource
        val state = resourceState.data?.let {
            val viewItems = viewModel.toHubItems(resourceState)
            // A retryable resource gets one loader item appended after the hub items.
            val footerItems =
                if (resourceState.canRetry) listOf(HubItemView.Loader()) else emptyList()
            // With no filter on the view model, the state is null even when data exists. The
            // posted resource then keeps its status but carries no data.
            viewModel.filter?.let { filter ->
                SearchResultState(
                    filter,
                    viewItems + footerItems,
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }
        }
        // postValue allows this to run off the main thread.
        liveData.postValue(resourceState.withData(state))
    }
}
