package app.bundles

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.downloads.Resource
import app.downloads.getMessage
import app.downloads.isCached
import purchases.PurchaseInfo

object BundleMergeFunction : (Resource<List<Bundle>>, Resource<List<PurchaseInfo>>) -> Resource<List<Pair<PurchaseInfo, Bundle>>> {
    override fun invoke(
        resourceBundle: Resource<List<Bundle>>,
        resourceUser: Resource<List<PurchaseInfo>>
    ): Resource<List<Pair<PurchaseInfo, Bundle>>> =
        when {
            // Precedence is Empty, then Loading, then Error: an Empty on either side wins even
            // over an Error on the other.
            resourceBundle is Resource.Empty || resourceUser is Resource.Empty -> Resource.Empty(false)
            resourceBundle is Resource.Loading || resourceUser is Resource.Loading -> Resource.Loading()
            resourceBundle is Resource.Error || resourceUser is Resource.Error -> Resource.Error(
                message = resourceBundle.getMessage(resourceUser),
                cached = resourceBundle.isCached(resourceUser),
                data = null,
                canRetryNetwork = false
            )
            // Each purchase is paired with the first bundle whose numeric bundleId equals the
            // purchase's product bundleId; purchases without a match are dropped.
            resourceBundle is Resource.Success && resourceUser is Resource.Success ->
                resourceUser.data?.mapNotNull { purchase ->
                    resourceBundle.data
                        ?.find { it.bundleId.toInt() == purchase.product.bundleId }
                        ?.let {
                            Pair(purchase, it)
                        }
                }.let { pairs ->
                    if (pairs == null) Resource.Empty(false) else Resource.Success(pairs, false)
                }

            else -> Resource.Empty(false)
        }
}
