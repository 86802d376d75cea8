/*
 * Wraps one Kotlin function so it can act as an RxJava consumer, which drops its result, or as a
 * mapper.
 */
package app.media.browse

import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.functions.Function as ValueMapper

class FunctionAdapter(@JvmField val function: (Any?) -> Any?) : ValueMapper<Any?, Any>, ValueConsumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }

    override fun apply(t: Any): Any {
        // A result that is not a List throws ClassCastException here.
        return function.invoke(t) as List<*>
    }
}
