/*
 * Passes an order's success flag to the StartOrder event's completion, then clears the fragment's
 * pendingFlow.
 */
package app.payment3

import app.downloads.OrderHelper
import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class PaymentResultCallback(
    private val request: PurchaseEvent.StartOrder,
    private val fragment: BundlePaymentOptionsFragment
) : OrderHelper.ResultCallback {
    override fun onResult(result: Boolean) {
        request.completion(result)
        // pendingFlow is cleared after both true and false results, and only after completion has
        // run.
        fragment.pendingFlow = null
    }
}
