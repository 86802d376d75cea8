/*
 * Logs the issue title and date, opens the confirmation screen, then records a restored purchase
 * in analytics.
 */
package app.payment2

class PurchaseRestoredHandler(private val viewModel: PaymentViewModel) : Function0<Unit> {
    override fun invoke() {
       timber.log.Timber.e("Payment",
            "item purchased-2: " + viewModel.issueResponse.title + " " + viewModel.issueResponse.date)
        viewModel.showConfirmation()
        viewModel.analyticsTracker.trackPurchaseRestored()
    }

}
