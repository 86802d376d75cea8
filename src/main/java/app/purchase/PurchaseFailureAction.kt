package app.purchase

import com.android.billingclient.api.Purchase

/**
 * Tracks the monthly subscription purchase and hands the purchase to the
 * view model.
 */
class PurchaseFailureAction(
    private val viewModel: PaymentViewModel,
    private val purchase: Purchase
) : Function0<Unit> {

    override fun invoke() {
        // Always tracked as a monthly subscription, whatever products the purchase holds.
        viewModel.analyticsTracker.onMonthlySubscriptionPurchased()
        // The purchase is handed over after tracking, as in the other actions.
        viewModel.trackPurchase(purchase)
    }
}
