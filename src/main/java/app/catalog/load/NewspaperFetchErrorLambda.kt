/*
 * On a failed fetch, builds an error with an empty message from cachedResult. It stores that error
 * in the cache under this filter, so later reads see it, then passes it to the callback.
 */
package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.downloads.Resource

class NewspaperFetchErrorLambda(
    val cachedResult: Resource<List<Issue>>,
    val viewModel: FilterResultCache,
    val filter: NewspaperFilter,
    val callback: (Resource<List<Issue>>) -> Unit,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val newResource = Resource.error(cachedResult, "", false)
        viewModel.cache[filter] = newResource
        callback(newResource)
    }
}
