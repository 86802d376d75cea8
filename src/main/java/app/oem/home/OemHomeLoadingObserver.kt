/*
 * Observes publication loading results for the home screen: it stops the pull-to-refresh spinner,
 * updates the loading status view and, on success, copies new data into the hub adapter's existing
 * data object and refreshes its rows.
 */
package app.oem.home

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.ui2.applyStatus
import app.downloads.Resource
import feed.model.PublicationData
import oem.hub.OemHubFlowAdapter

class OemHomeLoadingObserver(private val fragment: OemHomeFragment) : Observer<Resource<PublicationData>?> {
    override fun onChanged(resource: Resource<PublicationData>?) {
        val homeFragment = fragment
        // Cleared on every emission, including null and Loading ones.
        homeFragment.swipeRefreshLayout?.isRefreshing = false
        if (resource != null) {
            val view = homeFragment.loadingStatusView
            if (view != null) {
                // True only when data exists and all three lists are empty; missing data or a null
                // newspapers list counts as not empty.
                val emptyData = resource.data?.run { newspapers?.isEmpty() == true && issues.isEmpty() && latestIssues.isEmpty() } ?: false
                // Only a Loading result with nothing to show gets a plain progress indicator;
                // every other result, including Loading with existing data, goes through
                // applyStatus.
                if(resource is Resource.Loading && emptyData){
                    view.showProgress(null)
                }
                else {
                    resource.applyStatus(view, null);
                }
            }

            when (resource) {
                is Resource.Success -> {
                    val adapter: OemHubFlowAdapter? = homeFragment.adapter
                    if (adapter != null) {
                        val data: PublicationData = resource.data ?: PublicationData.DEFAULT
                        // Skips the update when the new data equals what the adapter already
                        // holds.
                        if (data != adapter.publicationsData) {
                            // With blocks enabled only the row at homeTopCount is redrawn;
                            // otherwise the item list is rebuilt as newspaper sections and fully
                            // refreshed.
                            if (adapter.blocksEnabled) {
                                adapter.publicationsData.copyFrom(data)
                                adapter.notifyItemChanged(adapter.homeTopCount)
                            } else {
                                adapter.publicationsData.copyFrom(data);
                                adapter.items.clear()
                                adapter.addNewspaperSections()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
