/*
 * Completes a pending Single with the in-app purchases returned by a billing query, and falls back
 * to an empty list in the else branch.
 */
package app.billing.flow

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.SingleEmitter

class InAppResponseListener(private val presenter: BillingService, private val emitter: SingleEmitter<List<Purchase>>) : PurchasesResponseListener {

	@Suppress("UNUSED_PARAMETER")
	override fun onQueryPurchasesResponse(billingResult: BillingResult, result: MutableList<Purchase>) {
		val emitter = emitter
		if (result != null) {
			emitter.onSuccess(result)
		} else {
			emitter.onSuccess(emptyList())
		}
	}
}
