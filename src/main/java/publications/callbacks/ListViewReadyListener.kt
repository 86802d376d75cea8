/*
 * Each end-of-list callback calls loadNextPage; repeated calls are not filtered here.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.view.PublicationsListView

/** The publications list scrolled to its end: the list's view model loads its next page. */
class ListViewReadyListener(
    private val fragment: PublicationsListFragment
) : PublicationsListView.Listener {
    override fun onEndReached(v: PublicationsListView) {
        fragment.viewModel.loadNextPage()
    }
}
