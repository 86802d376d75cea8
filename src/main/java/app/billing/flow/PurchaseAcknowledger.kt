/*
 * Handles the result of acknowledging a purchase: on OK it logs, clears the loading flag and runs
 * the callback; otherwise it logs the code and asks the presenter to acknowledge again with the
 * same callback.
 */
package app.billing.flow

import app.logging.Logger2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseAcknowledger(private val purchase: Purchase, private val presenter: BillingService, private val callback: () -> Unit) {

	fun onAcknowledgeResponse(billingResult: BillingResult) {
		val purchase = purchase
		val presenter = presenter
		val callback = callback
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			Logger2.tag("Payment")
			Logger2.d("item acknowledged: $purchase")
			presenter.loadingSubject.onNext(false)
			callback()
		} else {
			Logger2.tag(TAG)
			Logger2.d("error: ${billingResult.responseCode} acknowledging item: $purchase, trying again")
			// So the callback runs only after an acknowledgement returns OK.
			presenter.acknowledge(purchase, callback)
		}
	}

	companion object {
		private const val TAG = "Payment"
	}
}
