/*
 * On failure, stores an error resource built from the previous featuredState, with an empty
 * message when the error has none.
 */
package app.account

import app.downloads.Resource

internal class ErrorMessageLambda(private val repository: DefaultBooksRepository) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        repository.featuredState = Resource.error(
            repository.featuredState,
            error.message ?: "",
            false
        )
    }
}
