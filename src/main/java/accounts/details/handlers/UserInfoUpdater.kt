/*
 * A function that stores newly received user info in the account details state, together with the
 * password recovery URL taken from the app's OEM build params.
 */
package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel
import com.evsanor.pressreader.android.view.model.UserInfo

internal class UserInfoUpdater(private val presenter: AccountDetailsViewModel) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        // The argument must be a UserInfo. Null or any other type throws ClassCastException.
        val userInfo = t as UserInfo
        // copy() keeps every other field of the current state as it is.
        presenter.setState(
            presenter.uiState.value.copy(
                passwordRecoveryUrl = presenter.appConfiguration.oemBuildParams.passwordRecoveryUrl,
                userInfo = userInfo
            )
        )
    }
}
