/*
 * Adapts a value handler to the RxJava Consumer interface, passing each value on unchanged.
 */
package app.catalog.load

import io.reactivex.functions.Consumer

class ConsumerWrapper(
    private val target: ValueHandler
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        target.invoke(value)
    }
}
