/*
 * Runnable used as an error dialog's retry action; it calls subscribe again with the same
 * subscription.
 */
package app.services

import subscriptions.IxnoTorSubscription

internal class RetryTask(
        private val viewModel: DeliverySubscriptionViewModel,
        private val subscription: IxnoTorSubscription
) : Runnable {
    override fun run() {
        viewModel.subscribe(subscription)
    }
}
