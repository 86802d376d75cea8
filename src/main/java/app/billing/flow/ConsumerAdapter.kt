/*
 * Routes billing and catalog callbacks into RxJava consumers, and the target's type depends on
 * which path calls it. An OK or already-owned billing result starts a purchase-updates stream on
 * the io scheduler that feeds the purchases handler.
 */
package app.billing.flow

import app.catalog3.CatalogLoader
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConsumerAdapter(private val kind: Int, private val target: Any) : Consumer<Any> {

	fun onBillingResult(billingResult: BillingResult) {
		val presenter = target as BillingService
		val responseCode = billingResult.responseCode
		// Any other response code does nothing.
		if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			Observable.create(PurchaseUpdatesOnSubscribe(presenter))
				.subscribeOn(Schedulers.io())
				.subscribe(LambdaConsumerAdapter(0, BillingService.PurchasesHandler(presenter)))
		}
	}

	@Throws(Exception::class)
	override fun accept(t: Any) {
		// Kind 1 ignores the value and only clears the loader's loading flag.
		when (kind) {
			1 -> {
				(target as CatalogLoader).loadingItems = false
			}
			else -> {
				@Suppress("UNCHECKED_CAST")
				(target as (Any) -> Any?).invoke(t)
			}
		}
	}
}
