/*
 * Keeps the bundles whose ids appear in the subscription's items and publishes them to the owner's
 * subscriptionsState, but only while the owner's currentService is still the captured service.
 */
package app.bundles

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.downloads.Resource
import app.downloads.SubscriptionInfo

class SuperiorBundleFilterAction(
    private val owner: BundleCatalogManager,
    private val service: Service
) : (Resource<*>) -> Unit {
    override fun invoke(result: Resource<*>) {
        // The combined resource (ResourcePairCombiner) holds the subscription info and the bundles.
        @Suppress("UNCHECKED_CAST")
        val pair = result.data as Pair<SubscriptionInfo?, List<Bundle>?>?
        val subInfo = pair?.first
        val allBundles = pair?.second
        // A non-Success state, missing data or isAllowed false yields an empty list; items A and C
        // over bundles A, B and C keep A and C.
        val superiorFiltered = if (result is Resource.Success && subInfo != null && subInfo.isAllowed && allBundles != null) {
            allBundles.filter { bundle ->
                subInfo.items.any { it.bundleId == bundle.bundleId }
            }
        } else {
            emptyList()
        }
        if (owner.currentService == service) {
            owner.subscriptionsState.onNext(result.withData(superiorFiltered))
        }
    }
}
