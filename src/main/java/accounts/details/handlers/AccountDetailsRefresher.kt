/*
 * An RxJava Action that, when it runs, first posts LoadingEffect(false) to the view model and then
 * asks the view model to load the account data again.
 */
package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsEffect
import io.reactivex.functions.Action

internal class AccountDetailsRefresher(private val presenter: AccountDetailsViewModel) : Action {

    override fun run() {
        presenter.postEffect(AccountDetailsEffect.LoadingEffect(false))
        presenter.loadAccountData()
    }
}
