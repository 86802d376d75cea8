/*
 * Copies each download state into the ViewModel's LiveData; it is subscribed after
 * observeOn(mainThread), which setValue requires.
 */
package app.bookdetails

import app.dialog.DownloadStatePresenter

internal class DownloadStateObserver(private val viewModel: BookDetailsViewModel) : Function1<DownloadStatePresenter.DownloadState, Unit> {
    override fun invoke(t: DownloadStatePresenter.DownloadState) {
        viewModel.downloadProgressState.value = t
    }
}
