/*
 * Holds two callbacks keyed by kind. Kind 0 clears the search fragment's searchTitle when it
 * receives a non-empty query, and returns Unit. Any other kind turns a featured refresh request
 * into the books repository's loading stream. It maps that stream through a ResultMapper wrapping
 * a kind 1 SearchResultsLambda for the hub, and returns the resulting observable.
 */
package publications.callbacks

import app.events2.FeaturedRefreshRequest
import app.config.ResultMapper
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.SearchFragment

class SearchQueryLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Any? {
    override fun invoke(a0: Any?): Any? {
        when (kind) {
            0 -> {
                val query = a0 as String?
                if (!query.isNullOrEmpty()) {
                    val fragment = target as SearchFragment
                    fragment.viewModel.searchTitle.postValue(null)
                }
                return Unit
            }
            else -> {
                val event = a0 as FeaturedRefreshRequest
                val viewModel = target as HubViewModel
                val stream = viewModel.booksRepository.observeLoading().toObservable()
                return stream.map(ResultMapper(1, SearchResultsLambda(1, viewModel)))
            }
        }
    }
}
