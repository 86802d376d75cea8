/*
 * Clears isShowing first, then calls the presenter's restore callback if one is set; the dialog
 * and button are ignored.
 */
package auth

import android.content.DialogInterface

/** The user agreed to go on offline: the presenter's host restores. */
class ConfirmRestoreListener(private val presenter: AuthorizationDialogPresenter) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        presenter.isShowing = false
        presenter.restoreCallback?.onRestore()
    }
}
