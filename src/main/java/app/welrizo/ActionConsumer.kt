/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each value.
 */
package app.welrizo

import io.reactivex.functions.Consumer

private class ActionConsumer(private val function: (t: Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
