package events

/** A service was added (signed in); the registrar posts it as a [app.events2.ServicePairEvent]. */
typealias ServiceAddedEvent = app.events2.ServicePairEvent
