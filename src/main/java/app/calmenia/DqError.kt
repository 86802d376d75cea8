/*
 * Wraps an exception as a value whose toString labels it Error.
 */
package app.calmenia


data class DqError(val exception: Exception) {
    override fun toString(): String = "Error(exception=$exception)"
}
