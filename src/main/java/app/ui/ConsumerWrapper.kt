/*
 * Turns a one-argument Kotlin function into an RxJava Consumer; whatever the function returns is
 * dropped after each accept call.
 */
package app.ui

import io.reactivex.functions.Consumer

class ConsumerWrapper(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : Consumer<Any?> {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> function.invoke(p0)
            1 -> function.invoke(p0)
            2 -> function.invoke(p0)
            else -> function.invoke(p0)
        }
    }
}
