/*
 * Scroll listener that hides the keyboard when the list moves vertically while the screen shows
 * publication search. Horizontal-only scrolls, other modes and a missing search view leave the
 * keyboard as it is.
 */
package app.search.listener

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import onboardingstate.SearchMode

internal class SearchScrollListener(
    private val fragment: OemOnboardingFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            val viewModel = fragment.viewModel
            if (viewModel.screenLiveData.value === SearchMode.PublicationsSearch) {
                val searchView = fragment.searchView ?: return
                searchView.hideKeyboard()
            }
        }
    }
}
