/*
 * Rx Action that calls SubscriptionManager.removeSubscription with fixed false and true flags; the
 * view model runs it on the io scheduler.
 */
package app.services

import app.subscriptions.SubscriptionManager
import io.reactivex.functions.Action
import subscriptions.IxnoTorSubscription

internal class UnsubscribeTask(
        private val subscription: IxnoTorSubscription
) : Action {
    override fun run() {
        SubscriptionManager.removeSubscription(subscription, false, true)
    }
}
