/*
 * Reacts to each download state update on the book details screen. Content availability comes from
 * the view model's current book details and falls back to idle unless those details loaded
 * successfully. The progress view is shown only for a non-sample download that is pending or in
 * progress. It is bound only when the item is a library book. The action buttons are refreshed
 * only for library books.
 */
package app.bookdetails

import android.view.View
import books.BookAccess
import app.downloads.Resource
import book.MyLibraryBook
import app.dialog.DownloadStatePresenter
import com.evsanor.pressreader.android.books.BookDetailsFragment

class DownloadProgressObserver(
    private val fragment: BookDetailsFragment
) : Function1<DownloadStatePresenter.DownloadState, Unit> {

    override fun invoke(state: DownloadStatePresenter.DownloadState) {
        val book = (state.item as? MyLibraryBook)?.libraryBook

        val bookDetailsState = fragment.bookViewModel.bookDetailsState.value as? Resource.Success<*>
        // When the state holds no successful result, this is null, and availability falls back to
        // idle.
        val bookDetails = bookDetailsState?.data as BookDetailsViewModel.BookDetails?
        val availability = bookDetails?.contentAvailability ?: BookAccess.Idle

        val isPendingOrInProgress = availability is BookAccess.InProgress ||
                availability is BookAccess.Pending

        if (state.isSample || !isPendingOrInProgress) {
            fragment.downloadProgress?.visibility = View.GONE
        } else {
            fragment.downloadProgress?.apply {
                visibility = View.VISIBLE
                book?.let {
                    val vm = fragment.bookViewModel
                    val action = DownloadStateAction(book, vm)
                    // Each qualifying update builds a new presenter that shares the view model's
                    // disposables and repository.
                    bind(DownloadStatePresenter(book, vm.disposables, vm.booksRepository, action))
                }
            }
        }

        book?.let {
            fragment.updateActionButtons(book, availability)
        }
    }
}
