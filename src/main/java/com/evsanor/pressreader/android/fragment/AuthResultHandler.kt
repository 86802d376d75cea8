/*
 * Handles the result of an auth dialog for a WebViewerFragment. On success with an anonymous
 * service it hands the key to a new activity helper; otherwise it just closes the fragment. On
 * error it shows an alert only while the fragment's activity is still usable.
 */
package com.evsanor.pressreader.android.fragment

import app.di5.AppRoot
import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.ui4.ProviderActionCallback
import app.comments.CommentsErrorCallback

class AuthResultHandler(
    val service: Service,
    val fragment: WebViewerFragment,
    val id: String
) : AuthDialogContract.ResultCallback {

    override fun onSuccess(authKey: String, isUserNew: Boolean) {
            if (service.isAnonymous()) {
                AppRoot.getInstance().report.createActivityHelper(
                    fragment.requireActivity()
                ).apply {
                    // The provider id given to the constructor goes to the callback, together with
                    // whether the account is new.
                    authCallback = ProviderActionCallback(isUserNew, id, fragment)
                    signInCallback = CommentsErrorCallback(fragment)
                    // The device id is asserted non-null, so a missing id throws here instead of
                    // sending the request.
                    requestAuthorization(authKey, AppRoot.getInstance().generalInfo.deviceId!!)
                }
            } else {
                fragment.finish()
            }
    }

    override fun onError(message: String) {
        val activity = fragment.activity
        // Skips the dialog when the fragment is detached or finishing, because there is then no
        // activity to host it.
        if (activity != null && !fragment.isFinishing) {
            AppRoot.getInstance().settings.createDefaultAlertDialog(
                activity,
                fragment.getString(R.string.error_dialog_title),
                message
            ).show()
        }
    }
}
