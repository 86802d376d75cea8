/*
 * Wraps a single purchase event so the view model can send it.
 */
package app.payment2

import app.purchase.PurchaseEvent
import ni.ViewAction

data class PaymentAction(
    val paymentActionRequest: PurchaseEvent
) : ViewAction
