/*
 * Logs the load error, then asks the view model to reload by dispatching a reload command.
 */
package com.evsanor.pressreader.android.fragment

import app.logging.Logger2 as Logger

class LoadFailureHandler(private val viewModel: PublicationsViewModel): (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger.error(t)
        viewModel.dispatch(FragmentCommand.ReloadCommand)
    }
}
