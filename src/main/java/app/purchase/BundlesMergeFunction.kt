/*
 * Merges six loaded results into a PaymentData after enriching each in-app product of the response
 * with its catalogue bundle. It is the combiner that PaymentDataWithBundlesFunction passes to
 * Single.zip, so its parameters arrive positionally in that zip's source order. Before returning,
 * it mutates the shared GetIssuesResponse and sets the view model's thumbnail URL.
 */
package app.purchase

import android.util.SparseArray
import app.proto.PremiumProductInfo
import app.registration.RegistrationFieldData
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.registration.Subscription

internal class BundlesMergeFunction(
        private val response: GetIssuesResponse,
        private val viewModel: PurchaseContext
) : (Any?, Any?, Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(
            subscriptionPlans: Any?,
            registrationFieldDataSparseArray: Any?,
            loadedSkuDetails: Any?,
            premiumInfo: Any?,
            bundles: Any?,
            thumbnailUrl: Any?
    ): Any {
        // These casts throw ClassCastException on a wrong type, which fails the zipped Single.
        // Only the raw List, SparseArray or Map type is checked at runtime.
        subscriptionPlans as List<Subscription>
        registrationFieldDataSparseArray as SparseArray<RegistrationFieldData>
        loadedSkuDetails as Map<String, com.android.billingclient.api.ProductDetails>
        premiumInfo as PremiumProductInfo
        bundles as List<Bundle>
        thumbnailUrl as String

        // map bundles
        response.iapProducts.forEach {
            // Products with no matching bundleId get a null bundle. They keep their existing
            // catalogItems, get hasAllCid false, and their priority is the size of those old
            // items.
            val bundle = bundles.firstOrNull { bundle -> it.internalBundleId == bundle.bundleId }
            val catalogItems = bundle?.catalogItems
            val bundleHasAllCid = bundle?.hasAllCid()

            if (catalogItems != null) {
                it.catalogItems = catalogItems
            }

            it.hasAllCid = bundleHasAllCid ?: false

            // For example, a bundle with 3 catalogue items gets priority 3, and an all-cid bundle
            // with no items gets Int.MAX_VALUE.
            it.orderPriority = if (it.hasAllCid && it.catalogItems.isEmpty())
                Int.MAX_VALUE
            else it.catalogItems.size
        }

        viewModel.thumbnailUrl = thumbnailUrl
        response.attachDetails(loadedSkuDetails)
        return PaymentData(
                subscriptionPlans = subscriptionPlans,
                userData = registrationFieldDataSparseArray,
                getIssuesResponse = response,
                premiumInfo = premiumInfo,
                selectedProduct = null
        )
    }
}
