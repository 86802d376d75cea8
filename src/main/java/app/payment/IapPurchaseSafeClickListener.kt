/*
 * Starts an in-app purchase of the held product on click, as the plain purchase listener does, but
 * catches any Exception and passes it to Logger2.error, so a failing purchase call never leaves
 * the click handler.
 */
package app.payment

import android.view.View
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import app.logging.Logger2

class IapPurchaseSafeClickListener(
    val fragment: PaymentOptionsFragment,
    val product: IapProduct
) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            fragment.viewModel.purchaseProduct(fragment.requireActivity(), product)
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }
}
