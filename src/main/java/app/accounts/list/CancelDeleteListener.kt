/*
 * Handles the negative button of the delete-account dialog by telling the accounts fragment to
 * cancel the deletion.
 */
package app.accounts.list

import android.content.DialogInterface

import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsListAction

class CancelDeleteListener(private val fragment: AccountsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.dispatchAction(AccountsListAction.DeleteAccountCancel)
        // The cancel action is sent even while the fragment is finishing; only the dismiss is
        // skipped then.
        if (!fragment.isFinishing) {
            dialog.dismiss()
        }
    }
}
