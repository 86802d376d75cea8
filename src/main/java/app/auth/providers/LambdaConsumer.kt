/*
 * Wraps a Kotlin lambda as both an RxJava Function and an RxJava Consumer. The lambda is cast to a
 * one-argument function once, at construction. accept calls it and drops the result, while apply
 * returns the result. Every branch of accept makes the same call, whatever the kind.
 */
package app.auth.providers

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

class LambdaConsumer(lambda: Lambda<*>, @JvmField val kind: Int) : Function2<Any?, Any?>,
    Consumer<Any?> {
    /**
     * The cast runs in the constructor, so a lambda that is not a one-argument function fails with
     * ClassCastException when the object is created, not on first use.
     */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val function: Function1<Any?, Any?> = lambda as Function1<Any?, Any?>

    override fun accept(t: Any?) {
        val c = function
        when (kind) {
            0 -> {
                c.invoke(t)
            }

            2 -> {
                c.invoke(t)
            }

            3 -> {
                c.invoke(t)
            }

            else -> {
                c.invoke(t)
            }
        }
    }

    override fun apply(t: Any): Any? {
        val c = function
        return c.invoke(t)
    }
}
