/*
 * Lets a service pair event through when no issue-response service is known yet, or when the
 * event's service name differs from the current one.
 */
package app.bundles2

import app.events2.ServicePairEvent
import app.bundles2.BundlesViewModel.BundlePaymentOptions

internal class ServiceChangedPredicate(private val state: BundlePaymentOptions) :
        (Any) -> Boolean {

    override fun invoke(event: Any): Boolean {
        event as ServicePairEvent
        val eventService = event.service
        return with(state.getIssueResponse?.service) {
            if (this == null) true
            else
                eventService.getServiceName() != this.getServiceName()
        }
    }
}
