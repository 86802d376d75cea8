/*
 * Adapts a one-argument Kotlin lambda to an RxJava Consumer. Each accepted value, null included,
 * is passed to the lambda and its result is ignored.
 */
package app.dialog

import kotlin.jvm.internal.Lambda

class LambdaConsumer(fn: Lambda<*>, private val type: Int) : io.reactivex.functions.Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    private val callback = fn as Function1<Any?, Unit>
    override fun accept(value: Any?) {
        when (type) {
            0 -> callback(value)
            1 -> callback(value)
            else -> callback(value)
        }
    }
}
