package app.purchase

import app.catalog2.ServiceUrls
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription

internal class PaymentDataWithBundlesFunction(
        private val viewModel: PurchaseContext,
        private val response: GetIssuesResponse,
        private val subscriptionsSingle: ax.v_2<List<Subscription>>,
        private val service: Service
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        val premiumRes = o as PremiumProductInfo

        val premium = ax.v_2.l(premiumRes)

        val productDetails = if (viewModel.appConfiguration.billing.useIap) {
            viewModel.billingService.getSkuDetails(
                    response.iapProductSkus
            )
        } else {
            ax.v_2.l(emptyMap<String, o8.h_2>())
        }

        // Bundle ids are read from the products before details are attached; their order follows
        // iapProducts.
        val bundleIds = response.iapProducts
                .asSequence()
                .map { it.internalBundleId }
                .toList()

        val plans = subscriptionsSingle.s(yx.a_2.c)
        val userData = viewModel.userProfileRepository.getRegistrationFields(
                service
        )
        val bundles = viewModel.bundleRepository.getBundles(service, bundleIds)

        val thumbnailUrl = ServiceUrls.getThumbnailUrl(service)

        // Source order must match BundlesMergeFunction's parameters: plans, user data, details,
        // premium, bundles, thumbnail.
        return ax.v_2.y(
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
