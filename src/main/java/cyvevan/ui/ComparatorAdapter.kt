/*
 * Turns a two-argument function returning any Number into a Comparator; the result is truncated to
 * Int, so 0.7 counts as equal.
 */
package cyvevan.ui

import java.util.Comparator

class ComparatorAdapter(val comparison: (Any?, Any?) -> Any?) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return (comparison(first, second) as Number).toInt()
    }
}
