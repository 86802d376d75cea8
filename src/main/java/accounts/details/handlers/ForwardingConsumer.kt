/*
 * Lets a Kotlin lambda serve as an RxJava Consumer by invoking it with each item.
 */
package accounts.details.handlers

import io.reactivex.functions.Consumer

internal class ForwardingConsumer(private val action: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) = action.invoke(t)
}
