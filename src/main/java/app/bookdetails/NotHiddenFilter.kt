/*
 * Passes a download-complete event through only when its library item is not hidden.
 */
package app.bookdetails

import app.events2.BookDownloadComplete

object NotHiddenFilter : Function1<BookDownloadComplete, Boolean> {
    override fun invoke(event: BookDownloadComplete): Boolean = !event.myLibraryItem.isHidden
}
