/*
 * A function object that ignores the response it receives and calls proceed on the given
 * SplashViewModel.
 */
package com.evsanor.pressreader.android.oem

/** The server stored the onboarding status: the start flow moves on (the intro is pending again). */
class OnboardingStatusCallback(private val viewModel: SplashViewModel) : (Any) -> Unit {
    override fun invoke(response: Any) {
        viewModel.proceed()
    }
}
