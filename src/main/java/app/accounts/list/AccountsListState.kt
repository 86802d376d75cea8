/*
 * Sealed, so a when over the state covers every case. The failure states carry the ActionCreator
 * used to reopen sign-in.
 */
package app.accounts.list

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import ni.ViewState

/**
 * What the accounts screen shows. The companion object is the starting state, before any service
 * is selected.
 */
sealed interface AccountsListState : ViewState {

    /**
     * The companion doubles as the Initial state, so the bare type name can be used as that value.
     */
    companion object Initial : AccountsListState

    /** Shows the sign-in dialog again after a failed attempt. */
    fun interface ActionCreator {
        fun showAuthDialog(activity: Activity, retry: Boolean)
    }

    data object LoggingIn : AccountsListState

    data class LoginFailure(val actionCreator: ActionCreator) : AccountsListState

    data class ForgotPasswordFailure(val actionCreator: ActionCreator) : AccountsListState

    data object LoginSuccess : AccountsListState

    data class Selected(val service: Service) : AccountsListState
}
