/*
 * Forwards a message string unchanged to the view model as a show-error-message effect.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

class ShowErrorMessageHandler(private val viewModel: AccountDetailsViewModel) : Function1<String, Unit> {
    override fun invoke(message: String) {
        viewModel.postEffect(AccountDetailsEffect.ShowErrorMessage(message))
    }
}
