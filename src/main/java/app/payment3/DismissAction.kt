/*
 * Gives callers that expect a no-argument function a way to close the bundle payment options
 * fragment with RESULT_CANCELED and no data.
 */
package app.payment3

import android.app.Activity
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class DismissAction(
    private val fragment: BundlePaymentOptionsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.dismissWithResult(Activity.RESULT_CANCELED, null)
    }
}
