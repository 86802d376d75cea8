/*
 * Lets a one-argument Kotlin function be passed where RxJava expects a Consumer; the function's
 * return value is dropped.
 */
package app.ui

import io.reactivex.functions.Consumer

class ConsumerAdapterSimple(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : Consumer<Any?> {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> function.invoke(p0)
            else -> function.invoke(p0)
        }
    }
}
