package app.listeners

import app.ixrifen.IssueAccessStatus
import app.search3.SearchAdapter

/**
 * One adapter serves several single-method interfaces; kind picks which cast and behaviour apply,
 * so a wrong kind fails with ClassCastException at call time.
 */
class ReactiveAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Predicate<Any?>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun test(value: Any): Boolean {
        val function = target as (Any?) -> Any?
        return function(value) as Boolean
    }

    override fun accept(value: Any?) {
        when (kind) {
            1 -> (target as (Any?) -> Any?)(value)
            else -> (target as (Any?) -> Any?)(value)
        }
    }

    override fun apply(value: Any): Any? = when (kind) {
        2 -> (target as (Any?) -> Any?)(value) as IssueAccessStatus
        else -> {
            // List<Nothing> fits the element type of the target field
            val list = value as List<Nothing>
            // Mutates the shared results in place and returns that same object, not a copy: the
            // local suggestions (SuggestionSource) become the suggested searches.
            val results = (target as SearchAdapter).results
            results.results.recommendations = list
            results
        }
    }
}
