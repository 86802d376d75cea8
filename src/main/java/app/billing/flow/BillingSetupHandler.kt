/*
 * On billing setup, completes the ready signal with the client's current readiness, then clears
 * the purchasing and loading flags.
 */
package app.billing.flow

import com.android.billingclient.api.BillingResult

class BillingSetupHandler(private val presenter: BillingService) {
    @Suppress("UNUSED_PARAMETER")
    fun onBillingSetupResult(billingResult: BillingResult) {
        presenter.readySubject
            .onSuccess(presenter.billingClient.isReady)
        presenter.purchasingSubject.onNext(false)
        presenter.loadingSubject.onNext(false)
    }
}
