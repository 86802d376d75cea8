/*
 * Zip combiner that turns subscription info and a trial-eligibility response into
 * PremiumProductInfo.
 */
package app.purchase

import app.downloads.SubscriptionInfo
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

internal class TrialEligibilityMapper(private val viewModel: PurchaseContext) : (Any?, Any?) -> Any {
    override fun invoke(o1: Any?, o2: Any?): Any {
        val userSubscription = o1 as SubscriptionInfo
        val trial = o2 as TrialEligibilityResponse
        // Blocks on blockingGet() until the SKU check finishes.
        val skuAvailable = userSubscription.sku?.let {
            viewModel.billingService.hasSkuDetails(it).blockingGet()
        }
        // The SKU is kept only when billing reports details for it, and is null otherwise.
        return PremiumProductInfo(
                if (skuAvailable == true) userSubscription.sku else null,
                trial.eligible
        )
    }
}
