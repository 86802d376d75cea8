/*
 * Forwards a dialog cancel to the callback's onCancel; the callback must be a ConfirmCallback, or
 * the cast throws ClassCastException.
 */
package app.auth.providers

import android.content.DialogInterface
import app.auth2.AuthDialogContract

class CallbackCancelListener(private val callback: AuthDialogContract.ResultCallback) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        (callback as AuthDialogContract.ConfirmCallback).onCancel()
    }
}
