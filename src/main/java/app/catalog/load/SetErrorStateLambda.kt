/*
 * Error callback for trending searches; it derives an error state from the repository's previous
 * trending state, stores it back and passes it to the callback.
 */
package app.catalog.load

import app.catalog3.SearchItem
import app.downloads.Resource

class SetErrorStateLambda(val viewModel: SearchRepository, val callback: (Resource<List<SearchItem>>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val previous = viewModel.trendingState
        val errorState = Resource.error(previous, error.message ?: "", false)
        viewModel.trendingState = errorState
        callback(errorState)
    }


}
