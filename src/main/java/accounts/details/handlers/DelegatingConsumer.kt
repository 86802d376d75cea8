/*
 * Wraps a Kotlin lambda as an RxJava Consumer and forwards each item, null included.
 */
package accounts.details.handlers

import io.reactivex.functions.Consumer

internal class DelegatingConsumer(private val action: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) = action.invoke(t)
}
