/*
 * Defers a details callback: invoking it hands the stored details to that callback.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.OpenBookDetails

class OpenBookDetailsAction(private val onDetails: (OpenBookDetails) -> Unit, private val details: OpenBookDetails) : () -> Unit {
    override fun invoke() {
        onDetails(details)
    }
}
