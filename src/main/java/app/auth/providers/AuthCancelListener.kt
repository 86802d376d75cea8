/*
 * Cancel listener for an auth dialog that reacts only when the provider's id is "library" and its
 * dismissed flag is set, turning off the complete-profile prompt and reporting dismissal through
 * the callback, which must then be a DismissCallback.
 */
package app.auth.providers

import android.content.DialogInterface
import app.auth2.AuthDialogContract
import app.di5.AppRoot

class AuthCancelListener(private val provider: AuthProvider, private val callback: AuthDialogContract.ResultCallback) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        if (provider.id == "library" && provider.dismissed) {
            AppRoot.getInstance().userSettings.setShowCompleteProfile(false)
            (callback as AuthDialogContract.DismissCallback).onDismiss()
        }
    }
}
