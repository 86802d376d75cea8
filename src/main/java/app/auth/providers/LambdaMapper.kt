/*
 * Adapts a Lambda to RxJava Function and Consumer by casting it once, at construction, to a
 * one-argument function, so a lambda of another arity fails there. Every arity branch of accept
 * and apply makes the same call.
 */
package app.auth.providers

import app.accounts.list.invokeChecked
import kotlin.jvm.internal.Lambda

class LambdaMapper(lambda: Lambda<*>, val arity: Int) : io.reactivex.functions.Function<Any, Any?>, io.reactivex.functions.Consumer<Any> {
    val f = lambda as (Any) -> Any?

    override fun accept(v: Any) {
        when (arity) {
            2 -> {
                f(v)
            }
            else -> {
                f(v)
            }
        }
    }

    override fun apply(v: Any): Any? {
        when (arity) {
            0 -> {
                return invokeChecked(f, "\$tmp0", v, "p0", v)
            }
            else -> {
                return invokeChecked(f, "\$tmp0", v, "p0", v)
            }
        }
    }
}
