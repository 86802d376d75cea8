/*
 * Recomputes the publication search status from the view model's article and publication results
 * each time it is invoked, ignoring the value passed in. It posts Loading, an error message or
 * success with postValue, so it may run on any thread. Publication results only decide whether the
 * status leaves Loading; the error and empty checks look at articles alone.
 */
package app.publications.hub

import app.downloads.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.theborneopost.android.R

class SearchStateLambda(private val viewModel: SearchViewModel) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val vm = viewModel
        val articles = vm.articlesSearchResult.value
        val publications = vm.combinedSearchResult.value
        val status = vm.publicationSearchStatus
        // A source counts as ready when present, not Empty, and either not Loading or Loading with
        // cached data; if neither is ready, the status stays Loading.
        if ((articles != null && articles !is Resource.Empty && (articles !is Resource.Loading || articles.data != null)) || (publications != null && publications !is Resource.Empty && (publications !is Resource.Loading || publications.data != null))) {
            // An article error wins over publication results, even when publications succeeded.
            if (articles != null && articles is Resource.Error<*>) {
                val message = articles.message
                status.postValue(Resource.Error(message, false))
            } else {
                // Articles still Loading with cached data are not Success, so their result counts
                // as null here; for example, articles Loading with data and publications Success
                // post Success.
                val result = (articles as? Resource.Success<*>)?.data as ArticlesSearchResult?
                val items = result?.items
                // A null item list is treated as success; only a non-null empty list reports a
                // no-results error.
                if (items != null && items.isEmpty()) {
                    val template = vm.resourcesManager.getString(R.string.error_searching)
                    // The template is filled with the current query text, not the query stored on
                    // the result.
                    val message = String.format(template, vm.searchRepository.queryText)
                    status.postValue(Resource.Error(message, false))
                } else {
                    status.postValue(Resource.Success(true, false))
                }
            }
        } else {
            status.postValue(Resource.Loading())
        }
    }
}
