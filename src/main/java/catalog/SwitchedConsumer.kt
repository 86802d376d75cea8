/*
 * Wraps one function as both an RxJava Consumer, which discards the result, and a Function whose
 * result is cast to HashMap; any other result type throws.
 */
package catalog

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SwitchedConsumer(val variant: Int, val function: (Any?) -> Any?) : Consumer<Any?>, Function<Any?, HashMap<*, *>> {

    // both variants forward the value to the wrapped function
    override fun accept(t: Any?) {
        when (variant) {
            0 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    override fun apply(t: Any): HashMap<*, *> = function.invoke(t) as HashMap<*, *>
}
