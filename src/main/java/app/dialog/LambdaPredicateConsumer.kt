/*
 * Adapts one one-argument lambda to both an RxJava Predicate and an RxJava Consumer. As a
 * predicate, the lambda must return a Boolean; as a consumer, its return value is discarded.
 */
package app.dialog

import kotlin.jvm.internal.Lambda

class LambdaPredicateConsumer(fn: Lambda<*>, private val type: Int) : io.reactivex.functions.Predicate<Any?>, io.reactivex.functions.Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    private val callback = fn as Function1<Any?, Any?>
    override fun test(value: Any): Boolean {
        return callback(value) as Boolean
    }
    override fun accept(value: Any?) {
        when (type) {
            1 -> callback(value)
            else -> callback(value)
        }
    }
}
