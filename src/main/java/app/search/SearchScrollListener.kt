/*
 * Hides the search field's keyboard as soon as the results list scrolls vertically.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment

class SearchScrollListener(@JvmField val fragment: PublicationsSearchFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dy is zero for horizontal-only scrolls and for layout callbacks, so those keep the
        // keyboard open.
        if (dy != 0) {
            fragment.binding.searchSearch.hideKeyboard()
        }
    }
}
