/*
 * Adapts one lambda for RxJava, either as a Consumer that drops its result or as a Function that
 * casts its result to String.
 */
package app.catalog2

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

class ActionConsumer(val action: (Any?) -> Any?) : Consumer<Any?>, Function2<Any?, String> {
    override fun accept(t: Any?) {
        action(t)
    }

    override fun apply(t: Any): String {
        return action.invoke(t) as String
    }
}
