package app.catalog.load

import app.downloads.Resource
import search.SearchQueryHolder

class ArticlesListUpdateLambda(
    val viewModel: PublicationsSearchViewModel2,
    val callback: (Resource<List<SearchQueryHolder>>) -> Unit,
) : (List<SearchQueryHolder>) -> Unit {

    override fun invoke(list: List<SearchQueryHolder>) {
        // Each new list is wrapped as a success built from the previous state, then stored before
        // the callback runs.
        val success = Resource.success(viewModel.articlesState, list)
        viewModel.articlesState = success
        callback(success)
    }
}
