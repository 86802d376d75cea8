/*
 * Handles the outcome of an auth dialog for the details fragment. Any error shows a generic error
 * dialog and ignores the message. A success first sends a sync action, then shows the app-wide
 * report only when asked to.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.auth2.AuthDialogContract
import app.di5.AppRoot
import com.evsanor.theborneopost.android.R

class AuthResultCallback(private val fragment: AccountDetailsFragment) : AuthDialogContract.ResultCallback {
    override fun onError(message: String) {
        fragment.showErrorAlertDialog(R.string.error_dialog_title)
    }

    override fun onSuccess(authKey: String, showReport: Boolean) {
        fragment.sendEvent(DetailsAction.SyncAction)
        if (showReport) {
            AppRoot.getInstance().report.show(fragment.dialogRouter, null)
        }
    }
}
