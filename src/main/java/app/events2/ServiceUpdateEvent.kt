package app.events2

/** Posted when a service's state is updated, so screens that depend on it check again. */
class ServiceUpdateEvent
