/*
 * An Rx Action that, when run, dispatches LoadingEffect(false) to the account settings view model
 * to end its loading state, holding no state beyond that view model.
 */
package app.accounts.list

import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.list.SettingsListAction

import io.reactivex.functions.Action

class DismissProgressTask(private val viewModel: AccountSettingsViewModel) : Action {
    override fun run() {
        viewModel.dispatch(SettingsListAction.LoadingEffect(false))
    }
}
