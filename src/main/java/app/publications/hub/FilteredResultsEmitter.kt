/*
 * Follows the same steps as BooksResultsEmitter: it sets the cleared flag, then publishes the
 * given issues as a successful newspaper state.
 */
package app.publications.hub

import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue

class FilteredResultsEmitter(
    private val viewModel: PublicationHubViewModel,
    private val items: List<Issue>
) : () -> Unit {
    override fun invoke() {
        viewModel.isCleared.set(true)
        viewModel.newspaperState.setValue(Resource.Success(items, false))
    }
}
