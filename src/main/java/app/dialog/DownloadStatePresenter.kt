/*
 * Keeps the latest download state of one issue in a BehaviorSubject and recomputes it from the
 * library each time a library change event arrives. Subscribers to stateChanges get the current
 * state at once and then every recomputation, and progress reads the same cached state.
 */
package app.dialog

import android.app.Activity
import android.view.View
import app.cache4.ServiceLocator
import app.catalog4.CatalogRepository
import app.di5.AppRoot
import app.downloads.Newspaper
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadProgressState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Download state of a catalog tile: the library copy of its issue (when there is one) and how far
 * its download is. The state is read again whenever the library changes; a click on the tile's
 * download control goes to the action given.
 */
class DownloadStatePresenter(
    val newspaper: Newspaper,
    subscription: CompositeDisposable,
    @Suppress("UNUSED_PARAMETER") downloadTask: CatalogRepository?,
    private val action: (Activity, View, DownloadState) -> Unit
) {

    class DownloadState(val status: DownloadProgressState, val item: LibraryItem?) {
        val isSample: Boolean
            get() = item?.isSample == true
    }

    /**
     * Declared before the init block, so it already holds the first state when the change
     * subscription starts.
     */
    val stateSubject: BehaviorSubject<DownloadState> = BehaviorSubject.createDefault(currentState())

    val stateChanges: Observable<DownloadState>
        get() = stateSubject

    /** Download progress of the library copy in percent; 0 without one. */
    val progress: Int
        get() = stateSubject.value?.item?.getProgressPercent() ?: 0

    init {
        // Added to the caller's disposable, so updates keep coming until the caller disposes it.
        subscription.add(
            ServiceLocator.toObservable(MyLibraryCatalog.ChangeEvent::class.java)
                .subscribe { stateSubject.onNext(currentState()) }
        )
    }

    fun onClick(activity: Activity, view: View, state: DownloadState) = action(activity, view, state)

    private fun currentState(): DownloadState {
        // An issue that is itself a library item is used as is; otherwise the library is searched
        // by cid and issue date.
        val item = newspaper as? LibraryItem
            ?: AppRoot.getInstance().getMyLibraryCatalog().findByIssueIdAndDate(newspaper.cid, newspaper.issueDate)
        // Checked in order: an item that is both downloaded and downloading reports Ready, and a
        // found item that is neither reports Cloud.
        val status = when {
            item == null -> DownloadProgressState.None
            item.isDownloaded() -> DownloadProgressState.Ready
            item.isDownloading() -> DownloadProgressState.Downloading
            else -> DownloadProgressState.Cloud
        }
        return DownloadState(status, item)
    }
}
