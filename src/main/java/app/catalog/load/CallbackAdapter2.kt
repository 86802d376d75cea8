package app.catalog.load

import app.functions.Consumer
import app.functions.Predicate2
import app.functions.Function2
import app.rx.MaybeResult

/**
 * One lambda serves three roles; test fails unless it returns a Boolean.
 */
class CallbackAdapter2(
    private val target: (Any?) -> Any?
) : Consumer<Any?>, Predicate2<Any?>, Function2<Any?, MaybeResult<*>> {

    override fun accept(t: Any?) {
        target.invoke(t)
    }

    override fun test(t: Any?): Boolean {
        return target.invoke(t) as Boolean
    }

    override fun apply(t: Any?): MaybeResult<*> {
        return target.invoke(t) as MaybeResult<*>
    }
}
