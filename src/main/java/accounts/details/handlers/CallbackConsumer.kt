/*
 * Adapts a Kotlin lambda to an RxJava Consumer and passes each item to it unchanged.
 */
package accounts.details.handlers

import io.reactivex.functions.Consumer

internal class CallbackConsumer(private val action: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) = action.invoke(t)
}
