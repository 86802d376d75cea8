/*
 * On confirmation, sends the view model a RecoveryAction social event carrying the user name
 * captured at construction, leaving the fragment itself untouched.
 */
package app.authorization

import app.downloads.MainCallbacks
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.SocialEvent

class UserNameSelectedAction(
    val fragment: AuthorizationFragment,
    val userName: String,
) : MainCallbacks.ConfirmCallback {
    override fun onConfirm() {
        fragment.viewModel.sendEvent(
            SocialEvent.RecoveryAction(userName),
        )
    }
}
