/*
 * Refreshes service subscriptions with a null argument on every service selection event, ignoring
 * the event's content.
 */
package app.issues

import app.events2.ServiceSelectedEvent
import com.evsanor.pressreader.android.ui.NewOrderViewModel

internal class ResetLambda(private val viewModel: NewOrderViewModel) :
    Function1<ServiceSelectedEvent, Unit> {
    override fun invoke(it: ServiceSelectedEvent) {
        viewModel.refreshServiceSubscriptions(null)
    }
}
