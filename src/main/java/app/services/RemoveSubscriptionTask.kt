/*
 * Rx Action run after a successful unsubscribe: rebuilds the view model's current list without
 * entries whose id matches the removed subscription, posts it via withData, then clears loading.
 */
package app.services

import app.downloads.Resource
import io.reactivex.functions.Action
import subscriptions.IxnoTorSubscription

internal class RemoveSubscriptionTask(
        private val viewModel: DeliverySubscriptionViewModel,
        private val subscription: IxnoTorSubscription
) : Action {
    override fun run() {
        val resource = viewModel.subscriptions.value
        val oldList = resource?.data
        // With no resource or no data, newList is null and withData receives null.
        val newList = if (resource != null && oldList != null) oldList.filter { it.id != subscription.id } else null
        @Suppress("UNCHECKED_CAST")
        viewModel.subscriptions.value = resource?.withData(newList) as Resource<List<IxnoTorSubscription>>?
        viewModel.loading.value = false
    }
}
