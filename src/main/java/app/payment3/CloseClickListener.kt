/*
 * Closes the bundle payment options fragment with RESULT_CANCELED and no result data when the
 * attached view is clicked.
 */
package app.payment3

import android.app.Activity
import android.view.View
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class CloseClickListener(
    private val fragment: BundlePaymentOptionsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismissWithResult(Activity.RESULT_CANCELED, null)
    }
}
