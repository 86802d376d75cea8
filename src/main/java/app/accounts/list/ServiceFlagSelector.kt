/*
 * A predicate over service pair events that is true exactly when the event's service is
 * authorized, exposed through one shared instance.
 */
package app.accounts.list

import app.events2.ServicePairEvent

class ServiceFlagSelector : (ServicePairEvent) -> Boolean {

    companion object {
        val instance = ServiceFlagSelector()
    }

    override fun invoke(event: ServicePairEvent): Boolean = event.service.authorized
}
