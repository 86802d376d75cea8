/*
 * Adapts a Kotlin lambda into an RxJava Consumer that passes each value to it and drops the
 * result.
 */
package app.listeners

import kotlin.jvm.internal.Lambda

class LambdaConsumer(
    lambda: Lambda<*>,
    val kind: Int
) : io.reactivex.functions.Consumer<Any?> {

    val target = lambda as (Any?) -> Any?

    override fun accept(value: Any?) {
        when (kind) {
            0 -> target(value)
            else -> target(value)
        }
    }
}
