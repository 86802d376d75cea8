/*
 * Adapts a Kotlin function to an RxJava Consumer; whatever the kind, each item is passed to the
 * function and its result discarded.
 */
package app.bookflow

import io.reactivex.functions.Consumer

class ActionConsumerWrapper(
        private val function: (Any) -> Any?,
        private val kind: Int
) : Consumer<Any> {

    override fun accept(it: Any) {
        when (kind) {
            0 -> function(it)
            else -> function(it)
        }
    }
}
