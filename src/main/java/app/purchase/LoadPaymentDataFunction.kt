package app.purchase

import app.catalog2.ServiceUrls
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription

internal class LoadPaymentDataFunction(
        private val viewModel: PurchaseContext,
        private val response: GetIssuesResponse,
        private val subscriptionsSingle: ax.v_2<List<Subscription>>,
        private val service: Service
) : (Any?) -> Any {

    /**
     * Always null, so the product-details source always emits an empty map.
     */
    private val sku: String? = null

    override fun invoke(premium: Any?): Any {
        premium as PremiumProductInfo
        val premiumObservable = ax.v_2.l(premium)
        // Without in-app billing an empty map stands in, so the combine still gets six sources.
        val productsObservable = if (viewModel.appConfiguration.billing.useIap) {
            viewModel.billingService.getSkuDetails(
                    response.iapProductSkus)
        } else {
            ax.v_2.l(emptyMap<String, o8.h_2>())
        }
        val productDetailsObservable = if (sku != null) {
            viewModel.billingService.getSkuDetails(listOf(sku))
        } else {
            ax.v_2.l(emptyMap<String, o8.h_2>())
        }
        val plansObservable = subscriptionsSingle.s(yx.a_2.c)
        val userDataObservable =
                viewModel.userProfileRepository.getRegistrationFields(service)
        val thumbnailUrlObservable = ServiceUrls.getThumbnailUrl(service)
        // Emits once every source has emitted; the order of sources fixes the argument order in
        // PaymentDataFactory.
        return ax.v_2.y(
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
