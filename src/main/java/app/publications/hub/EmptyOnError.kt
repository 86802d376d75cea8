/*
 * Rx function that maps any Throwable to an empty category list, letting a caller substitute no
 * categories for a failure.
 */
package app.publications.hub

import io.reactivex.functions.Function

class EmptyOnError : Function<Throwable, List<NewspaperCategory>> {
    override fun apply(t: Throwable): List<NewspaperCategory> {
        return emptyList()
    }
}
