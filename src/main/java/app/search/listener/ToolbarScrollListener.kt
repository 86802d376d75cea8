/*
 * Scroll listener that works only on the Publications screen. It measures the list's scroll
 * position against the toolbar height and hands the resulting fraction to the fragment to restyle
 * the toolbar. It runs on every scroll callback, horizontal ones included.
 */
package app.search.listener

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import onboardingstate.SearchMode
import app.utils.getScrollFraction

internal class ToolbarScrollListener(
    private val fragment: OemOnboardingFragment,
    private val toolbar: Toolbar
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val viewModel = fragment.viewModel
        if (viewModel.screenLiveData.value === SearchMode.Publications) {
            val fraction = recyclerView.getScrollFraction(toolbar.height)
            fragment.updateToolbarAppearance(fraction)
        }
    }
}
