/*
 * Wraps a ShowNetworkError event's callback as a no-argument function that calls it.
 */
package app.payment

import app.purchase.PurchaseEvent

class NoArgCallbackLambda(val parent: PurchaseEvent.ShowNetworkError) : () -> Unit { override fun invoke() {
parent.callback.invoke()
        } }
