/*
 * Does no restoring itself: on restore it only has Main show its internet-required dialog, the
 * same one the failure callback shows.
 */
package callbacks

import auth.AuthorizationDialogPresenter
import com.evsanor.pressreader.android.oem.Main

/** Offline without a service: Main asks for internet for the first launch. */
class AuthorizationRestoreCallback(private val kind: Int, private val main: Main) : AuthorizationDialogPresenter.RestoreCallback {
    override fun onRestore() {
        main.showInternetRequiredDialog()
    }
}
