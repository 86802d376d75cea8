package lists

import io.reactivex.functions.BiFunction

/**
 * Joins two lists: the first list's items, then the second's.
 */
class ListCombiner<T> : BiFunction<List<T>, List<T>, List<T>> {
    override fun apply(first: List<T>, second: List<T>): List<T> = first + second
}
