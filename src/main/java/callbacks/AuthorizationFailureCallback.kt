/*
 * Logs the registration error with Timber, then has Main show its internet-required dialog; the
 * error type does not change what happens.
 */
package callbacks

import auth.AuthorizationDialogPresenter
import com.evsanor.pressreader.android.oem.Main
import timber.log.Timber

/** Registering the device failed: Main asks for internet and lets the user retry. */
class AuthorizationFailureCallback(private val main: Main) : AuthorizationDialogPresenter.FailureCallback {
    override fun onFailure(error: Throwable) {
        Timber.e(error)
        main.showInternetRequiredDialog()
    }
}
