package app.listeners

import app.ixrifen.IssueAccessStatus
import app.search3.SearchAdapter

/**
 * The kind value 1 treats target as a function returning IssueAccessStatus; every other kind
 * expects the SearchAdapter whose results take the publications found.
 */
class ConsumerFunctionAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(value:Any?) {
        val function = target as (Any?) -> Any?
        function(value)
    }

    override fun apply(value: Any): Any? = when (kind) {
        1 -> (target as (Any?) -> Any?)(value) as IssueAccessStatus
        else -> {
            // List<Nothing> fits the element type of the target field
            val list = value as List<Nothing>
            val results = (target as SearchAdapter).results
            // Replaces items on the existing results object, so earlier holders of results see the
            // new list.
            results.results.sources = list
            results
        }
    }
}
