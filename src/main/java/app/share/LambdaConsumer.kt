/*
 * Adapts a function to an RxJava Consumer and discards its result. kind is not read here.
 */
package app.share

import io.reactivex.functions.Consumer

class LambdaConsumer(private val function: (Any) -> Any, val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        function.invoke(value)
    }
}
