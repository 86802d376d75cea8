/*
 * Bridges the list toolbar's callbacks to the list fragment and its view model; the handler keeps
 * no state, so each action reads the fragment's current view model when it runs.
 */
package publications.callbacks

import app.catalog.ui.LayoutMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

/**
 * The list toolbar's menu actions: a layout mode is applied to the list, a changed sort reruns the
 * search (the sort listeners change the shared filter in place), and search changes go on to the
 * toolbar's filter listener.
 */
class ToolbarActionHandler(
    private val fragment: PublicationsListFragment,
    private val filterListener: PublicationsToolbar.Listener?
) : PublicationsListToolbar.Listener {

    override fun onLayoutModeSelected(viewMode: LayoutMode) {
        fragment.setLayoutMode(viewMode)
    }

    /**
     * The filter argument is not read: the search takes its query from the repository's filter,
     * which the sort listeners have already changed.
     */
    override fun onFilterSelected(filter: NewspaperFilter) {
        fragment.viewModel.search(fragment.viewModel.searchRepository.filter.query)
    }

    override fun onFilterChanged(filter: NewspaperFilter) {
        // With no filter listener, search changes go nowhere.
        filterListener?.onFilterChanged(filter)
    }
}
