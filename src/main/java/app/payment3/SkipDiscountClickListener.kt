/*
 * Handles a dialog button by opening registration with apply_discount_promocode set to false,
 * using the router looked up from the context.
 */
package app.payment3

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import app.router.Navigator
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class SkipDiscountClickListener(
    private val fragment: BundlePaymentOptionsFragment,
    private val context: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val dialogFactory = fragment.navigationController
        val router = Navigator.ContextLookup.getRouter(context)
        val bundle = Bundle().apply {
            putBoolean("apply_discount_promocode", false)
        }
        dialogFactory.showRegistration(router, bundle, -1)
        // The dialog is closed only after registration has been requested, which is the reverse of
        // the order in NavigateClickListener.
        dialog.dismiss()
    }
}
