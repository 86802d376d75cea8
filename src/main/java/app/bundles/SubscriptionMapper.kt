/*
 * Turns a bundles resource into a Single of bundles. A Success yields its data at once. Any other
 * state, such as Empty, Loading or an error, downloads the bundles again with BundlesCallable.
 */
package app.bundles

import app.catalog2.BundlesCallable
import app.downloads.Resource
import app.downloads.Resource.Success
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SubscriptionMapper(
        private val owner: BundleCatalogManager,
        private val service: Service
) : (Resource<List<Bundle>>) -> Single<List<Bundle>> {
    override fun invoke(bundlesResource: Resource<List<Bundle>>): Single<List<Bundle>> =
            // Reuse bundles that are already loaded, otherwise download them again
            if (bundlesResource is Success) {
                Single.just(bundlesResource.data)
            } else {
                // Without observeOn, the downloaded bundles are delivered on an io thread.
                Single.fromCallable(BundlesCallable(0, service))
                        .subscribeOn(Schedulers.io())
            }
}
