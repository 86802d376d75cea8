/*
 * Error handler that logs the throwable and posts an error effect carrying its message, which may
 * be null.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import app.logging.Logger2 as Logger

internal class LogAndReportError(private val viewModel: AccountDetailsViewModel) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        Logger.d(t)
        viewModel.postEffect(AccountDetailsEffect.ErrorEffect(t.message))
    }
}
