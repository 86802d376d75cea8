/*
 * Resets the toolbar's search view whenever the hub list scrolls vertically. Scrolls with dy 0, or
 * a missing toolbar or search view, do nothing.
 */
package publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.view.SearchView

class HubScrollListener(val hubFragment: PublicationsHubFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            val searchView =
                hubFragment.toolbar?.findViewById<SearchView>(com.evsanor.theborneopost.android.R.id.search)
            searchView?.resetSearch()
        }
    }
}
