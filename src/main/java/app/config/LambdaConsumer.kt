/*
 * Adapts a one-argument function to an RxJava Consumer; every kind invokes it alike.
 */
package app.config

import io.reactivex.functions.Consumer

class LambdaConsumer(private val function: (Any?) -> Unit, private val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
