package app.purchase

import app.calrilor.handlers.LogUtils
import com.android.billingclient.api.Purchase
import java.util.regex.Pattern

/**
 * Logs the purchased item, re-checks issue access or shows the confirmation,
 * tracks the purchase depending on whether a monthly product was bought,
 * and hands the purchase to the view model.
 */
class PurchaseCompletionAction(
    private val viewModel: PaymentViewModel,
    private val isRenewal: Boolean,
    private val purchase: Purchase
) : Function0<Unit> {

    override fun invoke() {
        timber.log.Timber.e(
            LogUtils.logAndBuild(timber.log.Timber.Forest, "Payment", "item purchased-1: ")
                .append(viewModel.getIssuesResponse().title)
                .append(' ')
                .append(viewModel.getIssuesResponse().issueDate)
                .toString()
        )


        // A renewal re-checks issue access instead of showing the confirmation.
        if (isRenewal) {
            viewModel.completeOrder()
        } else {
            viewModel.showConfirmation()
        }

        val purchasedProductList: List<String> = purchase.products
        val tracker: app.browse.CompositeAnalyticsTracker = viewModel.analyticsTracker
        // Matches ids like "com.pressreader.android.1month" or with one alphanumeric segment of up
        // to 20 characters, e.g. "com.pressreader.android.x1.1month"; any one match counts as
        // monthly.
        if (purchasedProductList.isNotEmpty() && purchasedProductList.any { purchasedProductId ->
                Pattern.matches(
                    "com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month",
                    purchasedProductId
                )
            }
        ) {
            tracker.onMonthlySubscriptionPurchased()
        } else {
            // Any purchase with no matching id, including an empty list, is tracked as a regular
            // subscription.
            tracker.onSubscriptionPurchased()
        }
        // Runs after tracking whichever branch was taken.
        viewModel.trackPurchase(purchase)
    }
}
