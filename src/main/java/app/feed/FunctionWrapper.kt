/*
 * Exposes one Kotlin function as an RxJava Consumer, Function and Predicate. Its result is
 * discarded, cast to a MaybeSource, or cast to a Boolean, depending on the interface.
 */
package app.feed

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import io.reactivex.functions.Predicate as Predicate2
import io.reactivex.MaybeSource as MaybeResult

class FunctionWrapper(val function: (Any?) -> Any?) : Consumer<Any?>, Function2<Any, MaybeResult<*>?>, Predicate2<Any> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }

    override fun apply(t: Any): MaybeResult<*>? {
        return function.invoke(t) as MaybeResult<*>?
    }

    override fun test(t: Any): Boolean {
        // A null or non-Boolean result makes this cast throw.
        return function.invoke(t) as Boolean
    }
}
