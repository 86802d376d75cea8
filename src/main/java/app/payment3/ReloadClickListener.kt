/*
 * Reloads all payment options data through the fragment's view model when the attached view is
 * clicked.
 */
package app.payment3

import android.view.View
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class ReloadClickListener(
    private val fragment: BundlePaymentOptionsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.reloadAll()
    }
}
