/*
 * Adapts a Kotlin function to an RxJava Consumer by calling it with each value.
 */
package app.feed

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
