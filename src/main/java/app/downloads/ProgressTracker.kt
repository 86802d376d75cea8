/*
 * Holds only the click listener, which callers may pass as a lambda.
 */
package app.downloads

/** A download progress owner whose clicks go to its [listener]. */
class ProgressTracker(val listener: Listener) {
    fun interface Listener {
        fun onClick()
    }
}
