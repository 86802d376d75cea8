/*
 * Forwards non-empty purchase updates to an observable emitter, tagged with the flag given at
 * construction; empty lists emit nothing.
 */
package app.billing.flow

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import io.reactivex.ObservableEmitter

class PurchasesUpdateHandler(
	private val emitter: ObservableEmitter<Pair<List<Purchase>, Boolean>>,
	private val flag: Boolean) {

	@Suppress("UNUSED_PARAMETER")
	fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>) {
		if (purchases.isNotEmpty()) {
			emitter.onNext(purchases to flag)
		}
	}
}
