/*
 * Receives the outcome of the order started by PaymentViewModel on PurchaseClicked. A false result
 * does nothing. A true result without a held purchase logs the issue and reloads subscription
 * status, which then opens confirmation. With a purchase held, isRestore decides whether it is
 * acknowledged or consumed.
 */
package app.payment2

import com.android.billingclient.api.Purchase

internal class PurchaseResultHandler(private val viewModel: PaymentViewModel) : Function1<Boolean, Unit> {
    private val purchase: Purchase? = null
    private val isRestore: Boolean? = null

    override fun invoke(isPurchased: Boolean) {
        if (isPurchased) {
            val tag: String = "Payment"
            when (purchase) {
                null -> {
                    timber.log.Timber.e(tag,
                        "item purchased-3: " + viewModel.issueResponse.title + " " + viewModel.issueResponse.date)
                    viewModel.loadIssueSubscription()
                }
                else -> {
                    // Only true selects acknowledgement, done only for a purchase not yet
                    // acknowledged, with PurchaseAcknowledgedHandler as the callback.
                    when (isRestore) {
                        true -> {
                            if (!purchase.isAcknowledged) {
                                viewModel.billingService.acknowledge(purchase,
                                    PurchaseAcknowledgedHandler(viewModel))
                            } else {
                                timber.log.Timber.e(tag,
                                    "item already acknowledged: " + viewModel.issueResponse.title + " " + viewModel.issueResponse.date + " ")
                                throw UninitializedPropertyAccessException(
                                    "lateinit property _getIssueResponse has not been initialized")
                            }
                        }
                        else -> {
                            // A false or null isRestore consumes the purchase, and
                            // PurchaseRestoredHandler then opens confirmation and tracks the
                            // restore.
                            viewModel.billingService.consume(purchase,
                                PurchaseRestoredHandler(viewModel))
                        }

                    }

                }
            }

        }
    }
}
