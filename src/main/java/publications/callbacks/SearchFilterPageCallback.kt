/*
 * Follows the search pager's page changes, mapping each position to a tab, remembering it and
 * publishing it to the view model's selectedFilter. The view model is held through a
 * WeakReference, so each use is skipped once it is gone.
 */
package publications.callbacks

import androidx.viewpager2.widget.ViewPager2
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import java.lang.ref.WeakReference

class SearchFilterPageCallback(fragment: SearchFragment, val filterAdapter: SearchPagerAdapter) :
    ViewPager2.OnPageChangeCallback() {
    var selectedFilter = SearchPagerAdapter.SearchTab.All
    val viewModelRef = WeakReference<SearchViewModel>(fragment.viewModel)

    override fun onPageSelected(position: Int) {
        // The position indexes selectedTabs in iteration order. Moving to Articles from another
        // tab flushes the pending query first.
        val tab = filterAdapter.selectedTabs.toList()[position]
        if (tab != selectedFilter) {
            if (tab == SearchPagerAdapter.SearchTab.Articles) {
                viewModelRef.get()?.flushPendingQuery()
            }
        }
        selectedFilter = tab
        viewModelRef.get()?.selectedFilter?.value = tab
    }
}
