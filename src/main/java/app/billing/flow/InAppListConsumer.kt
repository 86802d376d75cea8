/*
 * When subscribed, starts an asynchronous purchase query with the given params and hands the
 * emitter and the earlier in-app purchases to a listener, which completes the Single with both
 * lists combined.
 */
package app.billing.flow

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class InAppListConsumer(private val presenter: BillingService, private val params: QueryPurchasesParams, private val inAppList: List<@kotlin.jvm.JvmSuppressWildcards Purchase>) : SingleOnSubscribe<List<@kotlin.jvm.JvmSuppressWildcards Purchase>> {
    override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
        val presenter = presenter
        val params = params
        val inAppList = inAppList
        presenter.billingClient.queryPurchasesAsync(params, PurchaseHistoryListener(presenter, emitter, inAppList))
    }
}
