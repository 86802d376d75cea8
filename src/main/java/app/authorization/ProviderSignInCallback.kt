/*
 * Once authorization succeeds, moves the view model to HideLoadingAndFinish with false and the
 * stored remember flag; the service and purchase details from the callback are ignored.
 */
package app.authorization

import app.auth.AuthorizationChecker
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationState
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel
import com.evsanor.pressreader.android.core.Service

class ProviderSignInCallback(
    val presenter: AuthorizationViewModel,
    val remember: Boolean,
) : AuthorizationChecker.AuthCallback {
    override fun onAuthorized(service: Service?, isPurchased: Boolean, userAction: Boolean) {
        presenter.setState(AuthorizationState.HideLoadingAndFinish(false, remember))
    }
}
