package app.bundles2

import app.events2.ServicePairEvent

/**
 * Passes a service event through only when it names a different service than the loaded issues, or
 * nothing is loaded yet.
 */
internal class ServiceChangedPredicate(private val state: BundlePaymentOptions) :
        (Any) -> Boolean {

    override fun invoke(event: Any): Boolean {
        event as ServicePairEvent
        val eventService = event.service
        return with(state.issueResponse?.service) {
            // With no loaded service, any event counts as a change.
            if (this == null) true
            else
                eventService.getServiceName() != this.getServiceName()
        }
    }
}
