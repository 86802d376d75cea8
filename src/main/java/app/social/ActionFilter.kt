/*
 * An Rx Predicate that keeps a service event only when its service is activated.
 */
package app.social

import app.events2.ServicePairEvent
import io.reactivex.functions.Predicate

/** Passes the service events whose service is a signed-in account, the only ones with collections. */
class ActionFilter : Predicate<ServicePairEvent> {
    override fun test(event: ServicePairEvent): Boolean = event.service.isActivated
}
