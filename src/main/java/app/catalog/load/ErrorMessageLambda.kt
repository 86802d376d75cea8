/*
 * On failure, turns recentQueriesState into an error built from its previous value, using the
 * throwable's message or "" when that message is null.
 */
package app.catalog.load

import app.downloads.Resource

class ErrorMessageLambda(val viewModel: SearchRepository) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        viewModel.recentQueriesState = Resource.error(viewModel.recentQueriesState, error.message ?: "", false)
    }
}
