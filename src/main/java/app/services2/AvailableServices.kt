/*
 * Holds a map of service strings and whether email permissions are needed.
 */
package app.services2

import java.util.HashMap

data class AvailableServices(
    val services: HashMap<String, String> = HashMap(),
    val needEmailPermissions: Boolean = false
)
