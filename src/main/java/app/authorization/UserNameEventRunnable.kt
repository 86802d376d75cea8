/*
 * As an RxJava Action, it sets the view model's state to RecoveryStateSuccess carrying the stored
 * user name each time it runs.
 */
package app.authorization

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationState
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel
import io.reactivex.functions.Action as RunAction

class UserNameEventRunnable(
    val presenter: AuthorizationViewModel,
    val userName: String,
) : RunAction {
    override fun run() {
        presenter.setState(
            AuthorizationState.RecoveryStateSuccess(userName),
        )
    }
}
