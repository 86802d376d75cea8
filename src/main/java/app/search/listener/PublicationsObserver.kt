/*
 * Observer for the publications list. On each non-null resource it first empties the fragment's
 * items, then shows the resource's results in Publications mode; null values are ignored.
 */
package app.search.listener

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.downloads.Resource
import cells.CellInfo
import onboardingstate.SearchMode

internal class PublicationsObserver(
    private val fragment: OemOnboardingFragment
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        @Suppress("UNCHECKED_CAST")
        val resource = it as Resource<List<CellInfo>>?
        if (resource != null) {
            fragment.setItems(emptyList(), false)
            fragment.updateResults(resource, SearchMode.Publications)
        }
    }
}
