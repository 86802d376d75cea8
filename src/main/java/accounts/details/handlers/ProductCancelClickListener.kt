/*
 * Asks for confirmation before cancelling a bundle product. Yes hands off to
 * ProductCancelConfirmListener, and No dismisses the dialog.
 */
package accounts.details.handlers

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.theborneopost.android.R
import purchases.PurchaseInfo

class ProductCancelClickListener(
    private val fragment: AccountDetailsFragment,
    private val product: PurchaseInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The product's userBundleId, as an Int, is what identifies the bundle in the cancel
        // event.
        val position: Int = product.userBundleId.toInt()
        // If the fragment has no activity, no dialog appears and nothing is cancelled.
        fragment.activity?.run {
            val builder = AlertDialog.Builder(this, R.style.Theme_Pressreader_Info_Dialog_Alert)
            builder.setTitle(R.string.confirmation)
            builder.setMessage(R.string.bundle_product_cancel)
            builder.setPositiveButton(R.string.btn_yes, ProductCancelConfirmListener(fragment, position))
            builder.setNegativeButton(R.string.btn_no, DismissClickListener())
            builder.show()
        }
    }
}
