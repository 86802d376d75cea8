/*
 * Feeds an Observable of purchases the user already owns; the two store queries each answer
 * through their own callback.
 */
package app.billing.flow

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Asks the store for the purchases it already holds (in-app, then subscriptions) and emits each
 * non-empty batch flagged as already owned.
 */
class PurchaseUpdatesOnSubscribe(private val presenter: BillingService) :
    ObservableOnSubscribe<Pair<List<Purchase>, Boolean>> {

    override fun subscribe(emitter: ObservableEmitter<Pair<List<Purchase>, Boolean>>) {
        // Both queries start one right after the other without waiting, so their answers may
        // arrive in either order.
        for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
            // Each answer gets its own handler, always with the owned flag set to true.
            presenter.billingClient.queryPurchasesAsync(params) { result, purchases ->
                PurchasesUpdateHandler(emitter, true).handlePurchases(result, purchases)
            }
        }
    }
}
