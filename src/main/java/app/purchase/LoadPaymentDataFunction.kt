/*
 * Turns a PremiumProductInfo into a Single of PaymentData. It starts one Single each for
 * subscription plans, registration fields, in-app product details, the premium info, thumbnail
 * URLs and selected product details, then zips them through PaymentDataFactory. The result emits
 * only after every source succeeds, and fails if any source errors.
 */
package app.purchase

import app.catalog2.ServiceUrls
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription

internal class LoadPaymentDataFunction(
        private val viewModel: PurchaseContext,
        private val response: GetIssuesResponse,
        private val subscriptionsSingle: io.reactivex.Single<List<Subscription>>,
        private val service: Service
) : (Any?) -> Any {

    private val sku: String? = null

    override fun invoke(premium: Any?): Any {
        premium as PremiumProductInfo
        val premiumObservable = io.reactivex.Single.just(premium)
        // When IAP is turned off, an empty map is used so the zip still gets all six sources.
        val productsObservable = if (viewModel.appConfiguration.billing.useIap) {
            viewModel.billingService.getSkuDetails(
                    response.iapProductSkus)
        } else {
            io.reactivex.Single.just(emptyMap<String, com.android.billingclient.api.ProductDetails>())
        }
        val productDetailsObservable = if (sku != null) {
            viewModel.billingService.getSkuDetails(listOf(sku))
        } else {
            io.reactivex.Single.just(emptyMap<String, com.android.billingclient.api.ProductDetails>())
        }
        // Subscription plans are loaded on the IO scheduler. The other sources keep whatever
        // scheduling they already have.
        val plansObservable = subscriptionsSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val userDataObservable =
                viewModel.userProfileRepository.getRegistrationFields(service)
        val thumbnailUrlObservable = ServiceUrls.thumbnailUrls(service)
        // Sources are passed in PaymentDataFactory's parameter order: plans, fields, products,
        // premium, thumbnail, selected. Reordering them would break its casts.
        return io.reactivex.Single.zip(
                plansObservable,
                userDataObservable,
                productsObservable,
                premiumObservable,
                thumbnailUrlObservable,
                productDetailsObservable,
                PaymentDataFactory(
                        response,
                        viewModel
                )
        )
    }
}
