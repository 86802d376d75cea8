/*
 * Runs when the cancel dialog is confirmed. It closes the dialog and then sends the cancel event
 * for the given bundle position.
 */
package accounts.details.handlers

import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction

class ProductCancelConfirmListener(
    private val fragment: AccountDetailsFragment,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes before the event goes out, so it never stays open while the cancel is
        // handled.
        dialog.dismiss()
        fragment.sendEvent(DetailsAction.CancelUserBundleAction(position))
    }
}
