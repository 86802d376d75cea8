/*
 * Logs the throwable, then posts an error effect with the throwable's message, passing on a null
 * message as is.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.logging.Logger2 as Logger

internal class LogAndShowError(private val viewModel: AccountDetailsViewModel) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        Logger.d(t)
        viewModel.postEffect(AccountDetailsEffect.ErrorEffect(t.message))
    }
}
