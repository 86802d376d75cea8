package app.purchase

import app.calrilor.handlers.LogUtils
import com.android.billingclient.api.Purchase

/**
 * Logs the purchased item, re-checks issue access or shows the confirmation
 * when the response has an issue cid, tracks the purchase and hands it to
 * the view model.
 */
class SubscriptionPurchaseAction(
    private val viewModel: PaymentViewModel,
    private val isRenewal: Boolean,
    private val purchase: Purchase
) : Function0<Unit> {

    override fun invoke() {
        timber.log.Timber.e(
            LogUtils.logAndBuild(timber.log.Timber.Forest, "Payment", "item purchased-2: ")
                .append(viewModel.getIssuesResponse().title)
                .append(' ')
                .append(viewModel.getIssuesResponse().issueDate)
                .toString()
        )

        val terms = viewModel.getIssuesResponse().issueCid
        // Access check or confirmation only for a concrete issue; a null or empty cid skips both,
        // but tracking and handling still run.
        if (!terms.isNullOrEmpty()) {
            if (isRenewal) {
                viewModel.completeOrder()
            } else {
                viewModel.showConfirmation()
            }
        }

        // Always tracked as a single item, whatever product was bought.
        viewModel.analyticsTracker.onItemPurchased()
        viewModel.trackPurchase(purchase)
    }
}
