/*
 * About screen state: loading, or loaded with the app configuration and the version name.
 */
package com.evsanor.pressreader.android.ui.about

import app.config.AppConfig
import ni.ViewState

sealed interface AboutState : ViewState {

    object LoadingState : AboutState

    data class ConfigurationState(
        val appConfiguration: AppConfig,
        val version: String
    ) : AboutState
}
