/*
 * Lets one Kotlin lambda act as an RxJava Function, Predicate or Consumer. The lambda is cast
 * once, at construction. apply casts its result to Pair, test casts it to Boolean, and accept
 * discards it.
 */
package app.catalog2

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import io.reactivex.functions.Predicate as Predicate2
import kotlin.jvm.internal.Lambda

class LambdaAdapter(lambda: Lambda<*>) : Function2<Any?, Pair<*, *>>, Consumer<Any?>, Predicate2<Any?> {

    val target: (Any?) -> Any? = lambda as (Any?) -> Any?

    override fun apply(t: Any): Pair<*, *> {
        val func = target
        return func.invoke(t) as Pair<*, *>
    }

    override fun test(t: Any): Boolean {
        val pred = target
        return pred.invoke(t) as Boolean
    }

    override fun accept(t: Any?) {
        val consumer = target
        consumer.invoke(t)
    }
}
