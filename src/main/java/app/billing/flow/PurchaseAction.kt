/*
 * When run, passes the held purchase and acknowledged flag to the service's listener; with no
 * listener set, nothing happens.
 */
package app.billing.flow

import com.android.billingclient.api.Purchase
import io.reactivex.functions.Action

class PurchaseAction(
    val billingService: BillingService,
    val purchase: Purchase,
    val acknowledged: Boolean
) : Action {
    override fun run() {
        billingService.purchaseListener?.invoke(purchase, acknowledged)
    }
}
