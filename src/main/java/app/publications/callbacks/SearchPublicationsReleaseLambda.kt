/*
 * Teardown callback that keeps the view and model it unhooks. Calling it when the view goes away
 * stops the model pushing publication results and search status to that view.
 */
package app.publications.callbacks

import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

/**
 * Undoes the observer registrations of SearchPublicationsLayoutLambda, with the same observer
 * instances.
 */
class SearchPublicationsReleaseLambda(
    private val view: SearchResultsPublicationsView,
    private val model: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        model.publicationsResult.removeObserver(view)
        model.publicationSearchStatus.removeObserver(view.filterListener)
    }
}
