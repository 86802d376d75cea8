/*
 * Wraps a two-argument function as a Comparator, truncating its numeric result to Int.
 */
package app.catalog3

import java.util.Comparator

class ComparatorAdapter(private val function: (Any?, Any?) -> Any?) : Comparator<Any?> {
    override fun compare(lhs: Any?, rhs: Any?) = (function(lhs, rhs) as Number).toInt()
}
