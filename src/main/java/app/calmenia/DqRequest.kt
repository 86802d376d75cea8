/*
 * One request: optional activation, type, a body that defaults to empty, and signed and retryable
 * by default.
 */
package app.calmenia

class DqRequest(
    val activation: DqActivation?,
    val requestType: String,
    val requestBody: String = "",
    val isSigned: Boolean = true,
    val isRetryable: Boolean = true
)
