package app.account

import app.downloads.Resource

/**
 * Replaces the featured state with an error state that keeps the previous state; a missing message
 * becomes an empty string.
 */
internal class ErrorMessageLambda(private val `$featuredState`: DefaultBooksRepository) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        `$featuredState`.featuredState = Resource.error(
            `$featuredState`.featuredState,
            error.message ?: "",
            false
        )
    }
}
