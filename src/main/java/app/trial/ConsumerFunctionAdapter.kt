/*
 * Exposes a one-argument callback as an RxJava Consumer, which ignores the result, or as a
 * Function whose result must be a MaybeSource.
 */
package app.trial

import app.accounts.list.invokeChecked
import kotlin.jvm.functions.Function1
import io.reactivex.MaybeSource as MaybeResult

class ConsumerFunctionAdapter(
    private val callback: Function1<Any?, Any?>,
    private val kind: Int
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, MaybeResult<*>> {
    override fun accept(o: Any?) {
        when (kind) {
            1 -> callback.invoke(o)
            else -> callback.invoke(o)
        }
    }

    /**
     * invokeChecked receives the callback and the argument along with name strings; a result that
     * is not a MaybeSource makes the cast throw.
     */
    override fun apply(o: Any): MaybeResult<*> = invokeChecked(callback, "\$tmp0", o, "p0", o) as MaybeResult<*>
}
