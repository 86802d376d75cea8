/*
 * Lets one lambda serve as a consumer, a predicate or a mapping function. test needs it to return
 * a Boolean, and apply needs a MaybeSource, or the cast throws.
 */
package app.catalog.load

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate as Predicate2
import io.reactivex.functions.Function as Function2
import io.reactivex.MaybeSource as MaybeResult

class CallbackAdapter2(
    private val target: (Any?) -> Any?
) : Consumer<Any?>, Predicate2<Any?>, Function2<Any?, MaybeResult<*>> {

    override fun accept(t: Any?) {
        target.invoke(t)
    }

    override fun test(t: Any): Boolean {
        return target.invoke(t) as Boolean
    }

    override fun apply(t: Any): MaybeResult<*> {
        return target.invoke(t) as MaybeResult<*>
    }
}
