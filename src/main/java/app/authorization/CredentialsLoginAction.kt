/*
 * Starts a username and password sign-in once the user confirms, unless the host activity is
 * already finishing. A fresh helper from the navigation layer is stored on the fragment as
 * authTask and given its result, error and progress handlers and the view model's user name as
 * userId. Only then is it asked to authorize with the three strings held by this action.
 */
package app.authorization

import app.di5.AppRoot
import app.downloads.MainCallbacks
import app.issues.ServiceCallbackAdapter
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment

class CredentialsLoginAction(
    val fragment: AuthorizationFragment,
    val userNameText: String,
    val passwordText: String,
    val clientNameText: String,
) : MainCallbacks.ConfirmCallback {
    override fun onConfirm() {
        if (!fragment.requireActivity().isFinishing) {
            fragment.authTask =
                AppRoot.getInstance()
                    .navigation
                    .createActivityHelper(
                        fragment.requireActivity(),
                    )
            fragment.authTask.authCallback = ServiceCallbackAdapter(
                2,
                fragment,
            )
            fragment.authTask.onError = DelegatingHandler(0, fragment)::onDone
            fragment.authTask.progressListener =
                AuthorizationCallbacks(fragment)
            fragment.authTask.userId =
                fragment.viewModel.userName
            fragment.authTask.authorizeWithCredentials(
                userNameText,
                passwordText,
                clientNameText,
            )
        }
    }
}
