package app.search.listener

import androidx.lifecycle.b0_2
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import onboardingstate.ContinueState

internal class OnboardingStateObserver(
    private val fragment: OemOnboardingFragment
) : b0_2<Any?> {
    /**
     * Null states are skipped; any non-null value must be a ContinueState or the cast throws.
     */
    override fun c(it: Any?) {
        val state = it as ContinueState?
        state?.let {
            fragment.updateContinueButton(it)
        }
    }
}
