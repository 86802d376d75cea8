/*
 * Switches the search screen between results and suggestions from a Boolean: true shows the pager
 * and hides the suggestions, and false does the reverse.
 */
package publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.fragment.SearchFragment

public class SearchVisibilityCallback(
    private val fragment: SearchFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as Boolean
        val value = fragment.viewModel.selectedFilter.value
        // A null selection counts as unfiltered, just like All.
        val isFiltered = value != null && value != SearchPagerAdapter.SearchTab.All
        // the tab layout also stays visible while a filter other than All is selected
        fragment.binding.searchResultsTabLayout.visibility = if (!p1 && !isFiltered) View.GONE else View.VISIBLE
        fragment.binding.viewPager.visibility = if (p1) View.VISIBLE else View.GONE
        fragment.binding.suggestionsView.visibility = if (p1) View.GONE else View.VISIBLE
    }
}
