/*
 * Decides what tapping a book's download control does, given its current download state.
 */
package app.bookdetails

import android.app.Activity
import android.view.View
import books.Book
import app.dialog.DownloadStatePresenter
import app.router.Navigator
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

internal class DownloadStateAction(private val book: Book, private val viewModel: BookDetailsViewModel) : Function3<Activity, View, DownloadStatePresenter.DownloadState, Unit> {
    override fun invoke(activity: Activity, p2: View, downloadState: DownloadStatePresenter.DownloadState) {
        val item = downloadState.item
        // A Downloading item that reports itself stopped is cancelled. Any other Downloading case,
        // like every status besides Cloud, opens the book, which needs a router found from the
        // activity; without one the tap does nothing.
        when (downloadState.status) {
            NewspaperDownloadProgress.DownloadProgressState.Downloading -> {
                if (item != null && item.isStopped()) {
                    item.cancelDownload()
                } else {
                    Navigator.ContextLookup.getRouter(activity)?.also {
                        viewModel.openBookHelper.openBookNow(book, activity, it, viewModel.disposables)
                    }
                }
            }

            // Cloud starts a download when the state carries an item; with a null item the tap
            // does nothing.
            NewspaperDownloadProgress.DownloadProgressState.Cloud -> {
                item?.startDownload()
            }

            else -> {
                Navigator.ContextLookup.getRouter(activity)?.also {
                    viewModel.openBookHelper.openBookNow(book, activity, it, viewModel.disposables)
                }
            }
        }
    }
}
