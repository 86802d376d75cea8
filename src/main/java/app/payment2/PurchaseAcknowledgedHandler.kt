/*
 * Runs after a purchase is acknowledged: logs the issue title and date, then reloads subscription
 * status through loadIssueSubscription. It then checks the purchase's product ids and records a
 * monthly subscription for the first match, returning early, so generic success is tracked only
 * when no id matches.
 */
package app.payment2

import com.android.billingclient.api.Purchase
import java.util.regex.Pattern

class PurchaseAcknowledgedHandler(private val viewModel: PaymentViewModel) : Function0<Unit> {
    private val purchase: Purchase? = null

    override fun invoke() {
        timber.log.Timber.e("Payment",
            "item purchased-1: " + viewModel.issueResponse.title + " " + viewModel.issueResponse.date)
        viewModel.loadIssueSubscription()
        val products = purchase!!.products
        if (products.isNotEmpty()) {
            // Matches, for example, com.pressreader.android.1month or a form with one extra
            // segment of up to 20 letters or digits.
            val pattern1 = "com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month"
            for (sku in products) {
                if (Pattern.matches(pattern1, sku)) {

                    viewModel.analyticsTracker.trackMonthlySubscription()
                    return
                }
            }
        }
        viewModel.analyticsTracker.trackPurchaseSuccess()
    }
}
