package events

/** A service's account was updated (its user info changed); the payment screen checks it again. */
typealias ServiceUpdatedEvent = app.events2.ServiceUserInfoChangedEvent
