/*
 * Reloads all payment options data and then calls the ShowNetworkError event's callback, in that
 * order.
 */
package app.payment3

import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import app.purchase.PurchaseEvent

class RetryAction(
    private val fragment: BundlePaymentOptionsFragment,
    private val callback: PurchaseEvent.ShowNetworkError
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.reloadAll()
        callback.callback()
    }
}
