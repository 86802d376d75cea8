/*
 * Lets one function value serve as an RxJava mapper, bi-mapper or consumer by casting it to the
 * needed arity when it is called.
 */
package app.books2

import nj.BooksPagedResult
import io.reactivex.functions.BiFunction as BiMapper
import io.reactivex.functions.Function as Mapper
import io.reactivex.functions.Consumer as ValueConsumer

// Adapts a Kotlin function to the callback interfaces used by the request chains
@Suppress("UNCHECKED_CAST")
class FunctionWrapper(val function: Function<*>) : BiMapper<Any, Any, Pair<*, *>>, ValueConsumer<Any?>, Mapper<Any, BooksPagedResult> {
    override fun accept(p1: Any?){
        (function as (Any?) -> Any?).invoke(p1)
    }

    override fun apply(p0: Any): BooksPagedResult {
        // A function of a different arity or result type fails here with ClassCastException.
        return (function as (Any?) -> Any?).invoke(p0) as BooksPagedResult
    }

    override fun apply(p0: Any, p1: Any): Pair<*, *> {
        return (function as (Any?, Any?) -> Any?).invoke(p0, p1) as Pair<*, *>
    }
}
