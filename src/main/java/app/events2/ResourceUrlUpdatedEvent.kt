/*
 * Data class event that names a service only by its string name.
 */
package app.events2

data class ResourceUrlUpdatedEvent(
        val serviceName: String
)
