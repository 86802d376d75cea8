/*
 * Runs once the store's product details arrive. It copies each bundle's formatted price from the
 * details map, keyed by product id, and keeps only bundles with a price. It then publishes the
 * built items to the view model's live data under the original resource's status.
 */
package app.bundles2

import app.downloads.Resource
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.iap.IapProduct

internal class BundlesLoadedHandler(
        private val issuesResponse: GetIssuesResponse?,
        private val bundles: List<Bundle>,
        private val presenter: BundlesViewModel,
        private val iapProducts: List<IapProduct>,
        private val resource: Resource<List<Bundle>>
) : (Any) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(productsDetails: Any) {
        // The argument must be a map from product id to billing details, or the cast throws.
        productsDetails as Map<String, com.android.billingclient.api.ProductDetails>
        issuesResponse?.attachDetails(productsDetails)
        for (bundle in bundles) {
            val productInfo = productsDetails[bundle.productId.value]
            productInfo?.run {
                // Last pricing phase of the first offer, else the one-time offer
                val description = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
                        ?: oneTimePurchaseOfferDetails?.formattedPrice
                // Bundles with no matching product keep their earlier price.
                bundle.price = description
            }
        }

        val bundlesWithDescription = bundles.filter { it.price?.isNotEmpty() == true }
        val items = presenter.buildItems(
                bundlesWithDescription, iapProducts as ArrayList<IapProduct>, issuesResponse)
        presenter.itemsLiveData.value = resource.withData(items)
    }
}
