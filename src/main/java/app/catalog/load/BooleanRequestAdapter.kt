/*
 * Passes values to target as a lambda when used as a consumer, or delivers an order result to a
 * start-order event's completion.
 */
package app.catalog.load

import io.reactivex.functions.Consumer
import app.purchase.PurchaseEvent
import app.downloads.OrderHelper

class BooleanRequestAdapter(
    private val target: Any
) : Consumer<Any?>, OrderHelper.ResultCallback {

    override fun accept(value: Any?) {
        (target as Function1<Any?, Any?>).invoke(value)
    }

    override fun onResult(success: Boolean) {
        val request = target as PurchaseEvent.StartOrder
        request.completion.invoke(success)
    }
}
