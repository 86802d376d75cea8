/*
 * The action is chosen by kind, and target is cast to the matching type only when it runs; other
 * kinds do nothing.
 */
package publications.callbacks

import app.downloads.Resource
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment

/**
 * Runs once the list toolbar is visible, picked by kind; kind 0 starts the publications list's
 * search when nothing has been loaded yet.
 */
class ListOffsetOrRefreshAction(
    private val kind: Int,
    private val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = (target as PublicationsListFragment).viewModel
                val result = viewModel.searchResult.value
                // Searches with the repository filter's current query when the result is unset or
                // Empty; any other result is left as it is.
                if (result == null || result is Resource.Empty<*>) {
                    viewModel.search(viewModel.searchRepository.filter.query)
                }
            }
        }
    }
}
