/*
 * Returns the premium product info unchanged. Unless the check is skipped, it first adds an
 * IapProduct carrying only that id to the issues response's products, but only if no product has
 * that sku and ProductIdMatcher supports the id.
 */
package app.purchase

import app.billing.ProductIdMatcher
import app.proto.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct

class PremiumProductAppender(val skipProductCheck: Boolean, val issuesResponse: GetIssuesResponse) : (PremiumProductInfo) -> PremiumProductInfo {
    override fun invoke(premiumProductInfo: PremiumProductInfo): PremiumProductInfo {
        if (!skipProductCheck) {
            // Matching by sku keeps repeated calls from adding the same product twice.
            if (issuesResponse.iapProducts.any { product -> product.sku == premiumProductInfo.premiumProductId }) {
            } else if (ProductIdMatcher.isSupported(premiumProductInfo.premiumProductId)) {
                issuesResponse.iapProducts.add(
                    IapProduct(
                        "", premiumProductInfo.premiumProductId, "", false, false, false
                    )
                )

            }
        }
        return premiumProductInfo
    }
}
