package app.conflict

import ax.e_2
import fx.b_2
import fx.i_2
import kotlin.jvm.internal.Lambda

/**
 * Wraps a lambda as both a one-argument mapper and a two-argument consumer; arity must match the
 * call used.
 */
class ActionConsumer(lambda: Lambda<*>) : i_2<Any?, Any?>, b_2<Any?, Any?> {
    val function: Function<*> = lambda

    override fun apply(t: Any?): Any? {
        return (function as Function1<Any?, *>).invoke(t) as e_2
    }

    override fun accept(t: Any?, u: Any?) {
        (function as Function2<Any?, Any?, *>).invoke(t, u)
    }
}
