/*
 * Combines an access status with the user's subscriptions: it stores a purchased flag and the
 * status on the view model, and returns whether access is granted.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel
import app.downloads.SubscriptionInfo
import app.ixrifen.IssueAccessStatus

internal class SubscriptionStatusHandler(private val viewModel: IssueViewModel) : Function2<IssueAccessStatus, List<SubscriptionInfo>, Boolean> {
    override fun invoke(accessStatus: IssueAccessStatus, subscriptions: List<SubscriptionInfo>): Boolean {
        // Any subscription sets purchased. So does order info that is both cancelled and
        // isTypeOne, while a null info counts as false.
        viewModel.purchased = !subscriptions.isEmpty() ||
            (viewModel.state.orderState.info?.isCancelled == true && viewModel.state.orderState.info?.isTypeOne == true)
        viewModel.iapState = accessStatus
        return accessStatus.isAccessGranted
    }
}
