package app.search.listener

import androidx.lifecycle.b0_2
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import model.Resource
import onboardingstate.SearchMode

internal class PublicationsSearchObserver(
    private val fragment: OemOnboardingFragment
) : b0_2<Any?> {
    /**
     * Unlike the publications observer, search results are applied without clearing the previous
     * ones first.
     */
    override fun c(it: Any?) {
        val resource = it as Resource<*>?
        if (resource != null) {
            fragment.updateResults(resource, SearchMode.PublicationsSearch)
        }
    }
}
