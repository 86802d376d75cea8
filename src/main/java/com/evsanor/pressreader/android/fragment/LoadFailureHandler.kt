package com.evsanor.pressreader.android.fragment

import r30.Logger

class LoadFailureHandler(private val viewModel: PublicationsViewModel): (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // Logs first, then asks the view model to dispatch a reload, so every failure leads to a
        // retry prompt.
        Logger.error(t)
        viewModel.dispatch(FragmentCommand.ReloadCommand)
    }
}
