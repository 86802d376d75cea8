/*
 * Refreshes service subscriptions, passing a ToggleItemContent, only when the pending order's
 * issue key equals the view model's issue key.
 */
package app.issues

import app.downloads.OrderHelper
import com.evsanor.pressreader.android.ui.NewOrderViewModel

internal class EventMatchLambda(private val viewModel: NewOrderViewModel) :
    Function1<OrderHelper.PendingOrder, Unit> {
    override fun invoke(event: OrderHelper.PendingOrder) {
        if (viewModel.orderData.issue.key == event.issueKey) {
            viewModel.refreshServiceSubscriptions(ToggleItemContent(viewModel))
        }
    }
}
