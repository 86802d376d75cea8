/*
 * Builds the bundle-aware PaymentData Single from a PremiumProductInfo. It loads plans,
 * registration fields, IAP product details, the catalogue bundles of the response's products and a
 * thumbnail URL, then zips them with BundlesMergeFunction. That function sets each product's
 * bundle data and priority before wrapping the result.
 */
package app.purchase

import app.catalog2.ServiceUrls
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription

internal class PaymentDataWithBundlesFunction(
        private val viewModel: PurchaseContext,
        private val response: GetIssuesResponse,
        private val subscriptionsSingle: io.reactivex.Single<List<Subscription>>,
        private val service: Service
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        val premiumRes = o as PremiumProductInfo

        val premium = io.reactivex.Single.just(premiumRes)

        // When IAP is turned off, an empty details map stands in so that the zip keeps all six
        // sources.
        val productDetails = if (viewModel.appConfiguration.billing.useIap) {
            viewModel.billingService.getSkuDetails(
                    response.iapProductSkus
            )
        } else {
            io.reactivex.Single.just(emptyMap<String, com.android.billingclient.api.ProductDetails>())
        }

        // Bundle ids are collected in the same order as response.iapProducts.
        val bundleIds = response.iapProducts
                .asSequence()
                .map { it.internalBundleId }
                .toList()

        // Only the plans Single is moved to the IO scheduler.
        val plans = subscriptionsSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val userData = viewModel.userProfileRepository.getRegistrationFields(
                service
        )
        val bundles = viewModel.bundleRepository.getBundles(service, bundleIds)

        val thumbnailUrl = ServiceUrls.getThumbnailUrl(service)

        // Source order must match BundlesMergeFunction's parameters: plans, fields, details,
        // premium, bundles, thumbnail.
        return io.reactivex.Single.zip(
                plans,
                userData,
                productDetails,
                premium,
                bundles,
                thumbnailUrl,
                BundlesMergeFunction(
                        response,
                        viewModel
                )
        )
    }
}
