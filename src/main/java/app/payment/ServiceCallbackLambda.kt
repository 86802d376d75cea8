/*
 * Wraps a SelectService event's callback as a function of Service that passes its argument on to
 * that callback.
 */
package app.payment

import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.core.Service

class ServiceCallbackLambda(val parent: PurchaseEvent.SelectService) : (Service) -> Unit { override fun invoke(service: Service) {
parent.callback.invoke(service)
        } }
