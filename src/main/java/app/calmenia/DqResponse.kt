/*
 * Data holder wrapping a response of any type, compared by value.
 */
package app.calmenia

data class DqResponse(
    val response: Any
)
