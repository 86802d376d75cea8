/*
 * On click, starts an in-app purchase of the held product through the fragment's view model,
 * passing the fragment's activity.
 */
package app.payment

import android.view.View
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class IapPurchaseClickListener(
    val fragment: PaymentOptionsFragment,
    val product: IapProduct
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.purchaseProduct(fragment.requireActivity(), product)
    }
}
