/*
 * Turns a get-issues reply into a GetIssuesResponse. A failed reply is rethrown as its exception;
 * otherwise the reply's products, internal-bundle-products and issue elements are read. Store
 * products become IapProduct entries filtered by the issue date, and bundle elements become
 * BundleProduct entries. The date, service and supplements flag from the constructor pass into the
 * result unchanged, along with canRead.
 */
package app.profile

import app.billing.flow.IapData
import app.calmenia.DqError
import app.calmenia.DqResponse
import app.calmenia.DqSuccess
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import util.NumberUtils
import java.util.Date

class GetIssuesResponseMapper(
    private val repository: IssuesRepository,
    private val issueDate: Date,
    private val service: Service,
    private val includeSupplements: Boolean
) : Function1<DqResponse, GetIssuesResponse> {
    val promoInfo: IapData? = null
    val canRead = true

    override fun invoke(response: DqResponse): GetIssuesResponse {
        val dqResponse = response.response
        // A reply that is not a success is taken to be a DqError. Throwing here fails the mapping
        // step, and so the Single it runs in fails with that error.
        if (dqResponse !is DqSuccess) {
            throw (dqResponse as DqError).exception
        }
        val xml = (dqResponse as DqSuccess).xml

        val promoSku = promoInfo?.sku
        val promoOfflineSku = promoInfo?.sku

        val products = xml.getChild("products").children.map {
            val productName = it.getAttribute("product-name")
            val sku = it.getAttribute("sku")
            // Each flag is true only for the exact string "1"; any other value, such as "0" or
            // "true", reads as false.
            val isSubscription = it.getAttribute("is-subscription") == "1"
            val nonConsumable = it.getAttribute("non-consumable") == "1"
            val isRenewable = it.getAttribute("is-renewable") == "1"
            val backIssues = it.getAttribute("back-issues")
            val internalBundleId = it.getAttribute("internal-bundle-id")
            IapProduct(productName, sku, backIssues, internalBundleId, isSubscription, nonConsumable, isRenewable)
        }.filter {
            // Keeps every non-subscription and every subscription with no start date. A
            // subscription is kept only if it starts strictly before the issue date; one that
            // starts on the issue date itself is dropped, because after is strict.
            !it.isSubscription || it.subscriptionStartDate == null || issueDate.after(
                it.subscriptionStartDate
            )
        }

        val internalBundleProducts = xml.getChild("internal-bundle-products").children.map {
            // A non-numeric id makes toInt throw NumberFormatException, which fails the whole
            // mapping.
            val id = it.getAttribute("id").toInt()
            val productName = it.getAttribute("product-name")
            val isSubscription = it.getAttribute("is-subscription") == "1"
            val nonConsumable = it.getAttribute("non-consumable") == "1"
            val isRenewable = it.getAttribute("is-renewable") == "1"
            val price = it.getAttribute("price")
            // Passes 1 as the fallback value when issue-date-to does not yield an int.
            val issueDateTo = NumberUtils.toIntOrDefault(1, it.getAttribute("issue-date-to"))
            val issueDateToType = it.getAttribute("issue-date-to-type")
            BundleProduct(
                id,
                productName,
                isSubscription,
                nonConsumable,
                isRenewable,
                price,
                BundleProduct.IssueDateTo(issueDateTo, issueDateToType)
            )
        }

        return GetIssuesResponse(
            HashMap(xml.getChild("issue").attributes),
            if (products.isNotEmpty() && promoSku == null && promoOfflineSku == null) products else null,
            internalBundleProducts,
            service,
            includeSupplements,
            canRead
        )
    }
}
