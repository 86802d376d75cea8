/*
 * Declares the debug-settings operations with no state or behaviour of its own; storage and side
 * effects such as restarting the service belong to implementations.
 */
package app.settings2

/**
 * The debug part of the settings screen: debug and e-ink modes, the server mode and the service
 * registration.
 */
interface ActivationManager {
    fun setDebugMode(toInt: Boolean)
    fun setEinkMode(enabled: Boolean)
    fun restartService()
    fun getServiceList2(): List<String>
    fun getServerModeIndex(): Int
    fun getServerMode(): String?
    fun setServerMode(serverMode: String)
}
