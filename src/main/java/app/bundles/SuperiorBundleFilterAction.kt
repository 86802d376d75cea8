package app.bundles

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.downloads.Resource
import app.downloads.SubscriptionInfo

class SuperiorBundleFilterAction(
    private val owner: BundleCatalogManager,
    private val service: Service
) : (Resource<Pair<SubscriptionInfo, List<Bundle>>>) -> Unit {
    override fun invoke(result: Resource<Pair<SubscriptionInfo, List<Bundle>>>) {
        val subInfo = result.data?.first
        val allBundles = result.data?.second
        // Bundles are kept only on Success with allowed subscription info and a bundle list
        // present.
        val superiorFiltered = if (result is Resource.Success && subInfo != null && subInfo.isAllowed && allBundles != null) {
            allBundles.filter { bundle ->
                subInfo.items.any { it.bundleId == bundle.bundleId }
            }
        } else {
            // Any other state, including Loading or Error, publishes an empty list.
            emptyList()
        }
        // Results from a previous service are dropped.
        if (owner.currentService == service) {
            // The original resource state is kept; only its data is replaced by the filtered list.
            owner.subscriptionsState.onNext(result.withData(superiorFiltered))
        }
    }
}
