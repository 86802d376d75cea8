/*
 * Handles the result of consuming a purchase: OK logs, clears the purchasing flag and runs the
 * callback, while any other code logs and requests consumption again with the same purchase and
 * callback.
 */
package app.billing.flow

import com.android.billingclient.api.ConsumeResponseListener
import app.logging.Logger2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseConsumer(private val purchase: Any, private val presenter: Any, private val callback: Any) : ConsumeResponseListener {

	override fun onConsumeResponse(billingResult: BillingResult, s: String) {
		// The fields are stored untyped and cast on each response, so a wrong type throws
		// ClassCastException here.
		val purchase = purchase as Purchase
		val presenter = presenter as BillingService
		@Suppress("UNCHECKED_CAST")
		val callback = callback as () -> Unit
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			Logger2.tag("Payment")
			Logger2.d("item consumed: $purchase")
			presenter.purchasingSubject.onNext(false)
			callback()
		} else {
			Logger2.tag(TAG)
			Logger2.d("error: ${billingResult.responseCode} consuming item: $purchase, trying again")
			presenter.consume(purchase, callback)
		}
	}

	companion object {
		private const val TAG = "Payment"
	}
}
