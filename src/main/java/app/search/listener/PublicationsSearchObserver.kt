package app.search.listener

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.downloads.Resource
import onboardingstate.SearchMode

internal class PublicationsSearchObserver(
    private val fragment: OemOnboardingFragment
) : Observer<Any?> {
    /**
     * Unlike the publications observer, search results are applied without clearing the previous
     * ones first.
     */
    override fun onChanged(it: Any?) {
        val resource = it as Resource<*>?
        if (resource != null) {
            fragment.updateResults(resource, SearchMode.PublicationsSearch)
        }
    }
}
