/*
 * Generic mutable holder pairing an optional payload with an optional event name.
 */
package app.notification2

data class Notification<T>(var data: T? = null, var eventName: String? = null)
