/*
 * LiveData observer that passes each non-null ContinueState to the fragment to update its continue
 * button. Null values are ignored, and a value of another type throws.
 */
package app.search.listener

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import onboardingstate.ContinueState

internal class OnboardingStateObserver(
    private val fragment: OemOnboardingFragment
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        val state = it as ContinueState?
        state?.let {
            fragment.updateContinueButton(it)
        }
    }
}
