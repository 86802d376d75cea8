/*
 * Stores the loaded recent queries as a success built from the previous recentQueriesState, then
 * gives that same resource to the callback. The state is set first, so the callback already sees
 * it.
 */
package app.catalog.load

import app.downloads.Resource
import app.search3.QueryHolder

class ArticlesListUpdateLambda(
    val viewModel: SearchRepository,
    val callback: (Resource<List<QueryHolder>>) -> Unit,
) : (List<QueryHolder>) -> Unit {

    override fun invoke(list: List<QueryHolder>) {
        val success = Resource.success(viewModel.recentQueriesState, list)
        viewModel.recentQueriesState = success
        callback(success)
    }
}
