/*
 * Lets a component write its state into a bundle that may be null.
 */
package ge

import android.os.Bundle

/** Writes its state into the given bundle. */
interface Saveable {
    fun save(state: Bundle?)
}
