/*
 * Clears the presenter's isShowing through onCancelled and calls no callback, whichever button was
 * pressed.
 */
package auth

import android.content.DialogInterface

/** The user declined to go on offline. */
class CancelRestoreListener(private val presenter: AuthorizationDialogPresenter) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        presenter.onCancelled()
    }
}
