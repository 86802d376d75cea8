/*
 * Detach callback that unregisters the books view and its helper from the two suggestion streams
 * of the search view model.
 */
package app.publications.callbacks

import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class SearchBooksDetachAction(
    private val booksView: SearchResultsBooksView,
    private val presenter: SearchViewModel
) : () -> Unit {
    /**
     * Both observers must be removed, and the helper only observes suggestionsState.
     */
    override fun invoke() {
        presenter.run {
            suggestionsResult.removeObserver(
                booksView
            )
            suggestionsState.removeObserver(
                booksView.helper
            )
        }
    }
}
