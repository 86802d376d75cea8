/*
 * Builds an unbind callback that detaches the view from the combined search results and its filter
 * listener from the article search status.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import app.publications.hub.SearchViewModel

fun searchResultsBindLambda(view: SearchResultsPublicationsView, viewModel: SearchViewModel): () -> Unit {
    return {
        viewModel.combinedSearchResult.removeObserver(view)
        viewModel.articleSearchStatus.removeObserver(view.filterListener)
    }
}
