/*
 * Given the in-app purchases already fetched, builds a Single that queries subscription purchases
 * and emits both lists combined, in-app first. The query runs on each subscription, not when
 * invoked.
 */
package app.billing.flow

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.Single

class SubsQueryLambda(private val presenter: BillingService) : Function1<List<@kotlin.jvm.JvmSuppressWildcards Purchase>, Single<List<Purchase>>> {
    override fun invoke(inAppList: List<Purchase>): Single<List<Purchase>> {
        val inAppList = inAppList
        val billingService = presenter
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.SkuType.SUBS)
            .build()
        return Single.create(InAppListConsumer(billingService, params, inAppList))
    }
}
