/*
 * Callback that posts the Done effect to the given view model each time it is invoked.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

internal class EmitDone(private val viewModel: AccountDetailsViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.postEffect(AccountDetailsEffect.Done)
    }
}
