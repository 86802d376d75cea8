/*
 * Wraps any error value as a task result, printed as Error(error=...).
 */
package app.downloads

data class ErrorState<Error>(val error: Error): TaskResult() {
    override fun toString(): String = "Error(error=$error)"
}
