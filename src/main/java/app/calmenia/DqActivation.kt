/*
 * Immutable value holding one service's activation details; only serviceName and isValid must be
 * given.
 */
package app.calmenia

data class DqActivation(
    val serviceName: String,
    val userName: String? = null,
    val activationNumber: String? = null,
    val serverUrl: String? = null,
    val isValid: Boolean
)
