package app.feed

import app.functions.Consumer

/**
 * Adapts a Kotlin function to the Consumer interface.
 */
class FunctionConsumer(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
