/*
 * Adapts a stored function to RxJava Consumer, Function and BiConsumer by casting f to a one- or
 * two-argument function at call time. Both arity branches of accept make the same call, and apply
 * passes v twice to invokeChecked.
 */
package app.auth.providers

import app.accounts.list.invokeChecked

class FunctionWrapper(val f: Function<*>, val arity: Int) : io.reactivex.functions.Consumer<Any>, io.reactivex.functions.Function<Any, Any?>, io.reactivex.functions.BiConsumer<Any, Any> {
    override fun accept(v: Any) {
        when (arity) {
            0 -> {
                val g = f as (Any) -> Any?
                g(v)
            }

            else -> {
                val g = f as (Any) -> Any?
                g(v)
            }
        }
    }

    override fun apply(v: Any): Any? {
        val g = f as (Any) -> Any?
        return invokeChecked(g, "\$tmp0", v, "p0", v)
    }

    override fun accept(v1: Any, v2: Any) {
        val g = f as (Any, Any) -> Any?
        g(v1, v2)
    }
}
