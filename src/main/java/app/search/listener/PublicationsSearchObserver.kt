/*
 * Observer for publication search results. Each non-null resource goes to the fragment in
 * PublicationsSearch mode, without first clearing the existing items as PublicationsObserver does.
 */
package app.search.listener

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.downloads.Resource
import cells.CellInfo
import onboardingstate.SearchMode

internal class PublicationsSearchObserver(
    private val fragment: OemOnboardingFragment
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        @Suppress("UNCHECKED_CAST")
        val resource = it as Resource<List<CellInfo>>?
        if (resource != null) {
            fragment.updateResults(resource, SearchMode.PublicationsSearch)
        }
    }
}
