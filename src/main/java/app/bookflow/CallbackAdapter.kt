/*
 * Wraps one Kotlin function so it can act as an Rx Consumer, with its result discarded, or as an
 * Rx Function whose result is cast to LicenseWithMessage.
 */
package app.bookflow

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class CallbackAdapter(
    private val function: Function1<Any?, Any?>
) : Function<Any, OpenBookHelper.LicenseWithMessage>, Consumer<Any?> {

    override fun accept(value: Any?) {
        function.invoke(value)
    }

    override fun apply(value: Any): OpenBookHelper.LicenseWithMessage {
        // A result of any other type makes this cast throw.
        return function.invoke(value) as OpenBookHelper.LicenseWithMessage
    }
}
