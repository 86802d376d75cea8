/*
 * An RxJava Action that, when it runs, posts LoadingEffect(false) to the account details view
 * model and does nothing else.
 */
package accounts.details.handlers

import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsEffect
import io.reactivex.functions.Action

internal class AccountDetailsDismissTask(private val presenter: AccountDetailsViewModel) :
	Action {

	override fun run() {
		presenter.postEffect(AccountDetailsEffect.LoadingEffect(false))
	}
}
