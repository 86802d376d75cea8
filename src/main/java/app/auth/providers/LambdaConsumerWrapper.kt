package app.auth.providers

import kotlin.jvm.internal.Lambda

/**
 * Adapts a lambda to io.reactivex.functions.Consumer; the result of f is discarded.
 */
class LambdaConsumerWrapper(lambda: Lambda<*>, val arity: Int) : io.reactivex.functions.Consumer<Any> {
    val f = lambda as (Any) -> Any?

    override fun accept(v: Any) {
        // Both branches behave the same for every arity.
        when (arity) {
            0 -> {
                f(v)
            }
            else -> {
                f(v)
            }
        }
    }
}
