/*
 * Implementors get the level value as passed and decide what to release.
 */
package app.memory

/** Something that can let go of memory when the system asks the app to trim it. */
interface MemoryTrimmable {
    fun onTrimMemoryLevel(level: Int)
}
