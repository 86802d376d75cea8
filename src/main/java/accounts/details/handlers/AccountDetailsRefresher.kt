package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsEvent
import io.reactivex.functions.Action

internal class AccountDetailsRefresher(private val presenter: AccountDetailsViewModel) : Action {

    /**
     * Turns the loading flag off, then reloads the account data.
     */
    override fun run() {
        presenter.dispatch(DetailsEvent.Loading(false))
        presenter.loadAccountData()
    }
}
