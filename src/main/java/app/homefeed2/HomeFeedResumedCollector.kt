/*
 * While the owner is resumed, each service-provided state installs its service into the adapter's
 * home-feed data provider, resets that provider and clears the adapter's loading flag. Other
 * states are ignored.
 */
package app.homefeed2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.collectiondialog.BaseCollectionsAdapter
import app.flow.collectFlow
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedState
import app.articles.HomeFeedDataProvider
import kotlinx.coroutines.flow.Flow

class HomeFeedResumedCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<HomeFeedState>,
    val fragment: HomeFeedFragment
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectFlow { state ->
                if (state is HomeFeedState.ServiceProvidedState) {
                    val serviceState = state.service
                    // Unchecked cast: this throws ClassCastException if the adapter's data source
                    // is any other type.
                    val dataProviderTmp = fragment.adapter.dataSource as HomeFeedDataProvider
                    dataProviderTmp.service = serviceState.service
                    // The reset comes after the service is assigned, so the provider restarts
                    // against the new service.
                    dataProviderTmp.reset()
                    val adapterTmp = fragment.adapter as? BaseCollectionsAdapter
                    adapterTmp?.let { baseCollectionsAdapter ->
                        // the first item is read, its value is not used
                        baseCollectionsAdapter.items.firstOrNull()
                    }
                    fragment.adapter.setLoading(false)
                }
            }
        }
    }

}
