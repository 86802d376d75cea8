/*
 * Adapts a Kotlin predicate to RxJava's Predicate so that it can be passed to filter.
 */
package app.accounts.list

import app.events2.ServicePairEvent
import io.reactivex.functions.Predicate

/** Lets through the pair events that the selector accepts. */
class ServiceFlagFilter(private val selector: (ServicePairEvent) -> Boolean) : Predicate<ServicePairEvent> {
    override fun test(event: ServicePairEvent): Boolean = selector(event)
}
