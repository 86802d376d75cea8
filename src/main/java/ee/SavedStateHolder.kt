/*
 * Implementations supply the Saveable; the interface adds no behaviour of its own.
 */
package ee

import ge.Saveable

/** Hands the saving of its state to [delegate]. */
interface SavedStateHolder {
    val delegate: Saveable
}
