/*
 * Completes a provider authorization: it reports a sign-up or a login to analytics, hides the
 * progress dialog and finishes the fragment with RESULT_OK and the isSignIn flag.
 */
package app.authorization

import android.app.Activity
import app.auth.AuthorizationChecker
import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.core.Service

class ProviderCheckCallback(
    val isSignIn: Boolean,
    val fragment: AuthorizationFragment,
    val authDialogContract: AuthDialogContract,
    val service: Service,
) : AuthorizationChecker.AuthCallback {
    /**
     * The service argument is not used; the login is reported with the service given at
     * construction, and isPurchased and userAction are ignored.
     */
    override fun onAuthorized(service: Service?, isPurchased: Boolean, userAction: Boolean) {
        if (isSignIn) {
            fragment.viewModel.analyticsService.trackSignUp(authDialogContract.id)
        } else if (isSignIn.not()) {
            fragment.viewModel
                .analyticsService
                .trackLogin(
                    this.service,
                    authDialogContract.id,
                )
        }
        fragment.hideProgressDialog()
        fragment.finishWithResult(
            Activity.RESULT_OK,
            isSignIn,
        )
    }
}
