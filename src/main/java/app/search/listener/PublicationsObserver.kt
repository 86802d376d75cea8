package app.search.listener

import androidx.lifecycle.b0_2
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import model.Resource
import onboardingstate.SearchMode

internal class PublicationsObserver(
    private val fragment: OemOnboardingFragment
) : b0_2<Any?> {
    /**
     * Null resources are ignored; otherwise old results are cleared before the publication list is
     * shown.
     */
    override fun c(it: Any?) {
        val resource = it as Resource<*>?
        if (resource != null) {
            fragment.resetResults()
            fragment.updateResults(resource, SearchMode.Publications)
        }
    }
}
