/*
 * Handles a dialog button by closing the dialog and then opening the payment screen through
 * Navigator, using the fragment's navigation controller and the given context.
 */
package app.payment3

import android.content.Context
import android.content.DialogInterface
import app.router.Navigator
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class NavigateClickListener(
    private val fragment: BundlePaymentOptionsFragment,
    private val context: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is closed before navigation starts, and the pressed button is not checked.
        dialog.dismiss()
        val dialogFactory = fragment.navigationController
        Navigator.navigateToPayment(dialogFactory, context)
    }
}
