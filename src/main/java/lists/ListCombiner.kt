/*
 * Combines two sources by returning the first one's list unchanged and ignoring the second's
 * value.
 */
package lists

import io.reactivex.functions.BiFunction

/**
 * Keeps the list of the first source; the second source's value only has to arrive.
 */
class ListCombiner<T> : BiFunction<List<T>, Any, List<T>> {
    override fun apply(list: List<T>, done: Any): List<T> = list
}
