/*
 * Maps any throwable to an ApiResponse holding null, so the stream emits a value instead of an
 * error.
 */
package app.publications.hub

import app.downloads.ApiResponse
import io.reactivex.functions.Function

/** A failed masthead load counts as no masthead, so the publication's details still load. */
class MastheadErrorFallback<T> : Function<Throwable, ApiResponse<T>> {
    override fun apply(t: Throwable): ApiResponse<T> = ApiResponse(null)
}
