/*
 * An Rx Action that sends the presenter an Error state with a null throwable, which
 * ViewModelCollector treats as the cue to authorize.
 */
package app.registration

import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationPresenter
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationState
import io.reactivex.functions.Action

class ResetStatusRunnable(
    val fragment: RegistrationPresenter
) : Action {
    override fun run() {
        fragment.handleEvent(RegistrationState.Error(null))
    }
}
