/*
 * Search listener that sends every changed query straight to the view model's newspapers source,
 * with no delay or filtering in this class. Clearing the search does nothing here.
 */
package app.search.listener

import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import com.evsanor.pressreader.android.view.SearchView

internal class SearchQueryListener(
    private val fragment: OemOnboardingFragment
) : SearchView.SearchListener {
    override fun onQueryChanged(query: String) {
        val viewModel = fragment.viewModel
        val newspapersSource = viewModel.newspapersSource
        newspapersSource.search(query)
    }

    override fun onSearchCleared() {}
}
