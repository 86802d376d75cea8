/*
 * Reacts to a search mode change by swapping the onboarding fragment between its main grid and its
 * search grid. It also focuses or resets the search view and adjusts the toolbar's appearance.
 */
package app.search.listener

import android.view.View
import onboardingstate.SearchMode
import app.utils.getScrollFraction
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class SearchStateHandler(val fragment: OemOnboardingFragment) : (SearchMode) -> Unit {

    override fun invoke(searchMode: SearchMode) {
        val gridView = fragment.gridView ?: return
        fragment.onScreenModeChanged()

        // The mode comes from the view model's screenLiveData, not from the searchMode argument.
        val showSearchGridView = fragment.viewModel.screenLiveData.value == SearchMode.PublicationsSearch
        if (showSearchGridView) {
            fragment.searchView?.requestSearchFocus()
        } else {
            fragment.searchView?.resetSearch()
        }

        // Search mode or a null toolbar height gives 1F; otherwise the value is the grid's scroll
        // fraction against the toolbar height.
        val searchToolbarFaded = fragment.toolbar?.height.let {
            if (showSearchGridView || it == null) 1F else gridView.getScrollFraction(it)
        }
        fragment.updateToolbarAppearance(searchToolbarFaded)

        gridView.visibility = if (showSearchGridView) View.INVISIBLE else View.VISIBLE
        fragment.searchGridView?.visibility = if (showSearchGridView) View.VISIBLE else View.INVISIBLE
    }
}
