/*
 * Publishes a merged purchase–bundle resource to the owner's pairsState only if the owner's
 * currentService still equals the captured service, so results arriving after a service switch are
 * dropped.
 */
package app.bundles

import com.evsanor.pressreader.android.core.Service
import app.downloads.Resource
import purchases.PurchaseInfo
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class ServiceResultHandler(
    private val owner: BundleCatalogManager,
    private val service: Service
) : (Resource<List<Pair<PurchaseInfo, Bundle>>>) -> Unit {
    override fun invoke(result: Resource<List<Pair<PurchaseInfo, Bundle>>>) {
        if (owner.currentService == service) {
            owner.pairsState.onNext(result)
        }
    }
}
