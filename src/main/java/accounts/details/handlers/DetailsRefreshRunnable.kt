/*
 * An RxJava Action that, when run, asks the account details view model to reload account data.
 */
package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel

class DetailsRefreshRunnable(private val fragment: AccountDetailsViewModel) : io.reactivex.functions.Action {

    override fun run() {
        fragment.loadAccountData()
    }
}
