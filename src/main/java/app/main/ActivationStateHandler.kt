/*
 * Takes an onboarding status from the splash and saves it through the shared
 * OnboardingStatusController. A COMPLETED or CANCELLED_OR_ABORTED status ends the splash. Any
 * other status sends the intro destination through oemState.
 */
package app.main

import com.evsanor.pressreader.android.oem.DestinationEvent
import com.evsanor.pressreader.android.oem.SplashViewModel
import onboarding.OnboardingStatus
import onboarding.OnboardingStatusController

internal class ActivationStateHandler(
    private val viewModel: SplashViewModel
) : Function1<OnboardingStatus, Unit> {
    override fun invoke(it: OnboardingStatus) {
        val appStatusController = OnboardingStatusController.getInstance()
        appStatusController.saveStatus(it)
        if (it == OnboardingStatus.COMPLETED || it == OnboardingStatus.CANCELLED_OR_ABORTED) {
            viewModel.markSplashPassed()
        } else {
            val oemState = viewModel.oemState
            oemState.setValue(DestinationEvent.Intro())
        }
    }
}
