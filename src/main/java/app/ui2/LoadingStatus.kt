/*
 * Maps a Resource's state onto a LoadingStatusView and does nothing when the view is null.
 * applyStatusOrEmpty adds an empty-list message for successful collections and otherwise defers to
 * applyStatus.
 */
package app.ui2

import app.downloads.Resource

import com.evsanor.pressreader.android.view.LoadingStatusView

fun <T> Resource<T>.applyStatus(view: LoadingStatusView?, loadingMessage: String?) {
    if (view == null) return
    when {
        // Data wins over state: a Loading or an Error that still carries data hides the view.
        data != null -> view.hide()
        this is Resource.Loading -> view.showProgress(loadingMessage)
        this is Resource.Error -> view.showMessage(message, cached)
        else -> view.hide()
    }
}

fun <T : Collection<*>> Resource<T>.applyStatusOrEmpty(
    view: LoadingStatusView?,
    loadingMessage: String?,
    emptyMessage: String?
) {
    if (view == null) return
    when {
        this is Resource.Success && data?.isEmpty() == true && emptyMessage != null -> {
            view.showMessage(emptyMessage, false)
        }

        else -> applyStatus(view, loadingMessage)
    }
}
