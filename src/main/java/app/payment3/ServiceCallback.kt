/*
 * Passes the chosen Service on to the callback carried by a SelectService purchase event.
 */
package app.payment3

import com.evsanor.pressreader.android.core.Service
import app.purchase.PurchaseEvent

class ServiceCallback(
    private val state: PurchaseEvent.SelectService
) : (Service) -> Unit {
    override fun invoke(service: Service) {
        state.callback(service)
    }
}
