/*
 * Dismisses Main's internet-required dialog if one is held; when internetRequiredDialog is null,
 * success does nothing.
 */
package callbacks

import auth.AuthorizationDialogPresenter
import com.evsanor.pressreader.android.oem.Main

/** A service is there: a no-internet dialog still open goes away. */
class AuthorizationSuccessCallback(private val kind: Int, private val main: Main) : AuthorizationDialogPresenter.SuccessCallback {
    override fun onSuccess() {
        main.internetRequiredDialog?.dismiss()
    }
}
