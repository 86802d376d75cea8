/*
 * A single adapter serves RxJava both as a Consumer and as a Function by wrapping one untyped
 * function.
 */
package app.auth.providers

import kotlin.jvm.functions.Function1
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

/**
 * Every kind calls the same function; the kind values change nothing in what runs.
 */
class FunctionAdapter(@JvmField val kind: Int, @JvmField val function: Function1<Any?, Any?>) : Consumer<Any?>,
    Function2<Any?, Any?> {
    /**
     * As a Consumer, the function's result is thrown away.
     */
    override fun accept(t: Any?) {
        val c = function
        when (kind) {
            2 -> {
                c.invoke(t)
            }

            else -> {
                c.invoke(t)
            }
        }
    }

    /**
     * Returns the function's result unchanged for every kind.
     */
    override fun apply(t: Any): Any? {
        // As a Function, the function's result is passed back as it is.
        return when (kind) {
            0 -> {
                val c = function
                c.invoke(t)
            }

            else -> {
                val c = function
                c.invoke(t)
            }
        }
    }
}
