/*
 * Handles a status event on the splash. It maps the event's value to an OnboardingStatus, falling
 * back to UNKNOWN when no constant matches, and resets the experiment, splash-passed and intro
 * flags. It then posts the status and delivers the result to OnboardingStatusCallback on the main
 * thread. The subscription is kept in the view model's disposables, and a failed post is only
 * logged as a warning.
 */
package app.main

import com.evsanor.pressreader.android.oem.OnboardingStatusCallback
import com.evsanor.pressreader.android.oem.SplashViewModel
import events.StatusEvent
import onboarding.OnboardingRequests
import onboarding.OnboardingStatus

internal class SplashStatusHandler(
    private val viewModel: SplashViewModel
) : Function1<StatusEvent, Unit> {
    override fun invoke(args: StatusEvent) {
        val statusValue = args.value
        val status = OnboardingStatus.values().find { it.value == statusValue } ?: OnboardingStatus.UNKNOWN
        viewModel.userSettings.setOnboardingExperimentState(false)
        viewModel.userSettings.statePrefs.edit().putBoolean("is_splash_passed", false).apply()
        viewModel.userSettings.setOnboardingIntro(true)
        val request = OnboardingRequests.postStatus(status).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val callbackHandler = OnboardingStatusCallback(viewModel)
        val disposable = io.reactivex.internal.observers.ConsumerSingleObserver(TaggedConsumer(0, callbackHandler), io.reactivex.functions.Consumer<Throwable> { android.util.Log.w("SplashStatusHandler", "Status post failed", it) })
        request.subscribe(disposable)
        viewModel.disposables.add(disposable)
    }
}
