/*
 * Adapts a Kotlin lambda to an Rx Consumer, passing each received value straight to it.
 */
package app.services

import io.reactivex.functions.Consumer

internal class ErrorConsumer(
        private val callback: (Any?) -> Unit
) : Consumer<Any?> {
    override fun accept(it: Any?) = callback(it)
}
