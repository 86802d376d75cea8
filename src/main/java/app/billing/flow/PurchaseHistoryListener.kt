/*
 * Finishes the combined purchase query: when the subscription query responds, it emits the earlier
 * in-app purchases followed by the new results as one list, or just the in-app list in the else
 * branch.
 */
package app.billing.flow

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.SingleEmitter

class PurchaseHistoryListener(private val presenter: BillingService, private val emitter: SingleEmitter<List<Purchase>>, private val inAppList: List<@kotlin.jvm.JvmSuppressWildcards Purchase>) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, result: MutableList<Purchase>) {
        val emitter = emitter
        val inAppList = inAppList
        if (result != null) {
            emitter.onSuccess(inAppList + result)
        } else {
            emitter.onSuccess(inAppList)
        }
    }
}
