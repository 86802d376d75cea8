package app.search.listener

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.downloads.Resource
import onboardingstate.SearchMode

internal class PublicationsObserver(
    private val fragment: OemOnboardingFragment
) : Observer<Any?> {
    /**
     * Null resources are ignored; otherwise old results are cleared before the publication list is
     * shown.
     */
    override fun onChanged(it: Any?) {
        val resource = it as Resource<*>?
        if (resource != null) {
            fragment.resetResults()
            fragment.updateResults(resource, SearchMode.Publications)
        }
    }
}
