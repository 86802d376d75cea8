/*
 * Handles the positive button of the delete-account dialog by forwarding a confirm action to the
 * accounts fragment.
 */
package app.accounts.list

import android.content.DialogInterface

import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsListAction

class ConfirmDeleteListener(private val fragment: AccountsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Unlike the cancel listener, nothing happens while the fragment is finishing: the dialog
        // stays open and no confirm action is sent.
        if (!fragment.isFinishing) {
            dialog.dismiss()
            fragment.dispatchAction(AccountsListAction.DeleteAccountConfirm)
        }
    }
}
