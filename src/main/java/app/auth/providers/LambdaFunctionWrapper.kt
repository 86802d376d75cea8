/*
 * Adapts a one-argument function to RxJava Function and Consumer. accept calls f the same way for
 * every arity, while apply routes through invokeChecked with v as both arguments.
 */
package app.auth.providers

import app.accounts.list.invokeChecked

class LambdaFunctionWrapper(val arity: Int, val f: (Any) -> Any?) : io.reactivex.functions.Function<Any, Any?>, io.reactivex.functions.Consumer<Any> {
    override fun accept(v: Any) {
        when (arity) {
            1 -> {
                f(v)
            }
            2 -> {
                f(v)
            }
            else -> {
                f(v)
            }
        }
    }

    override fun apply(v: Any): Any? {
        return invokeChecked(f, "\$tmp0", v, "p0", v)
    }
}
