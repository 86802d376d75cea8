/*
 * Matches equal lists only: the same codes, in the same order, of the same length.
 */
package main

/** True when the last key codes are exactly the watched sequence. */
class KeySequenceMatcher(private val sequence: List<Int>) : (List<Int>) -> Boolean {
    override fun invoke(keys: List<Int>): Boolean = keys == sequence
}
