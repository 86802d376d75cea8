/*
 * Renders each Resource emitted by the flow into the publications hub fragment while the owner's
 * lifecycle is at least RESUMED. For each emission it rebinds the top rows during a refresh, then
 * either defers adapter creation until the RecyclerView's next pre-draw or pushes the items into
 * the existing adapter. It then updates the loading status view and clears stale adapter items
 * when no data arrived.
 */
package publications.callbacks

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import hub.HubAdapter
import kotlinx.coroutines.flow.Flow
import app.browse.applyStatus

class HubStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Resource<*>>,
    private val fragment: PublicationsHubFragment
) {

    suspend fun collect() {
        // Suspends until the owner is destroyed; collection is cancelled when the owner drops
        // below RESUMED and starts again on return.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { event ->
                renderState(event)
            }
        }
    }

    private fun renderState(event: Resource<*>) {
        if (fragment.isRefreshing.value == true) {
            fragment.hubAdapter?.let {
                // Example: while refreshing, an adapter with 5 items has rows 0 to 3 rebound, but
                // one with 7 items is left alone.
                if (it.itemCount in 4..6)
                    it.notifyItemRangeChanged(0, 4)
            }
        }

        // Null data becomes an empty list, so the adapter is still created or updated with nothing
        // to show.
        val items = event.data as List<*>? ?: listOf<Any?>()
        fragment.recyclerView?.let { recyclerView ->
            if (fragment.hubAdapter == null) {
                // The adapter is created once the list has been measured
                OneShotPreDrawListener.add(
                    recyclerView,
                    CategoryAdapterSetup(
                        recyclerView,
                        fragment,
                        recyclerView,
                        items
                    )
                )
            } else {
                fragment.hubAdapter?.updateItems(recyclerView.context, items)
            }
        }

        fragment.view?.let {
            applyStatus(
                event,
                it.findViewById<LoadingStatusView>(R.id.publications_loading_status_view),
                fragment.activity?.getString(R.string.loading_publications)
            )
        }

        // Runs after updateItems, so null or empty data always leaves the hub adapter with no
        // items.
        if ((event.data as List<*>?).isNullOrEmpty()) {
            (fragment.recyclerView?.adapter as? HubAdapter)?.items?.clear()
        }

    }

}
