/*
 * Presenter for the about screen. It starts from LoadingState, which its init block replaces with
 * the configuration and version name. It turns link clicks into OpenUrl actions and sends
 * NoArgAction once three taps fall close enough together.
 */
package com.evsanor.pressreader.android.ui.about

import app.config.AppConfig
import app.config.GeneralInfo
import ni.AuthorizationPresenter
import kotlin.math.abs

class AboutViewModel(
    generalInfo: GeneralInfo,
    appConfiguration: AppConfig
) : AuthorizationPresenter<AboutState, AboutAction, AboutEvent>() {

    /**
     * When true, the fragment tints both about logos.
     */
    val featureEnabled = appConfiguration.oemBuildParams.useBlackAndWhiteLogosForAbout

    /**
     * Millisecond timestamps of the latest taps, at most three, with the oldest first.
     */
    val tapTimes = ArrayList<Long>()

    init {
        setState(AboutState.ConfigurationState(appConfiguration, generalInfo.versionName))
    }

    override fun initialState(): AboutState {
        return AboutState.LoadingState
    }

    override fun handleEvent(event: AboutEvent) {
        when (event) {
            is AboutEvent.OnUrlItemClicked -> {
                sendAction(AboutAction.OpenUrl(event.url))
            }
            is AboutEvent.NoArgEvent -> {
                // Keep the last three taps; fire once they average at most two seconds apart
                tapTimes.add(System.currentTimeMillis())
                while (tapTimes.size > 3) {
                    tapTimes.removeAt(0)
                }
                if (tapTimes.size >= 3) {
                    // The span is divided by the tap count, not by the two gaps. Taps at 0, 1500
                    // and 4500 ms average 1500 and fire; taps at 0, 3500 and 7000 average about
                    // 2333 and do not.
                    val diff = abs(tapTimes[0] - tapTimes[tapTimes.lastIndex])
                    val averageTime = diff * 1f / tapTimes.size
                    if (averageTime <= 2000) {
                        // Clearing the list means a fourth tap starts a new count instead of
                        // firing again at once.
                        tapTimes.clear()
                        sendAction(AboutAction.NoArgAction)
                    }
                }
            }
        }
    }
}
