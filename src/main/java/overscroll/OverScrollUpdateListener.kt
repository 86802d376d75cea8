/*
 * Callbacks that the over-scroll decorator makes on each frame and once the content is at rest.
 */
package overscroll

/** Told the content's over-scroll offset as it changes, and when it has come back to rest. */
interface OverScrollUpdateListener {
    fun onOverScrollUpdate(offset: Float)

    fun onOverScrollStopped()
}
