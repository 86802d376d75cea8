/*
 * Holds one Resource of the current service's subscribed publications and fills it at most once.
 * The first loadNewspapers call syncs subscriptions, keeps those of the current service and looks
 * each one up in the books provider; later calls return the stored state without reloading.
 * Results land on the main thread, where the stored Resource is replaced and the no-argument
 * callback tells the caller to read it again. clear disposes a running sync and resets the state
 * to Empty, so the next call syncs again.
 */
package app.catalog.load

import app.calrilor.handlers.NewspaperUtils
import app.di5.AppRoot
import app.downloads.Resource
import app.subscriptions.SubscriptionManager
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The publications the current service's account is subscribed to: the subscriptions are synced
 * once and their titles read from the local catalog; the result is kept until clear().
 */
class NewspaperListLoader {
    var newspapers: Resource<List<Issue>> = Resource.Empty()

    private val disposables = CompositeDisposable()

    /**
     * The current result; the first call starts the sync and returns the loading state, and the
     * callback runs once it ends.
     */
    fun loadNewspapers(callback: () -> Unit): Resource<List<Issue>> {
        // Only Empty starts a sync; an Error state is kept, so a failed sync is not retried until
        // clear runs.
        if (newspapers is Resource.Empty) {
            newspapers = Resource.loading(newspapers)
            // The service is read once, on the calling thread. When it is null, the filter below
            // keeps no subscription and the result is an empty list.
            val service = NewspaperUtils.getService()
            disposables.add(
                SubscriptionManager.syncSubscriptions()
                    .map { subscriptions ->
                        val provider = AppRoot.getInstance().booksProvider
                        // mapNotNull drops subscriptions whose title the provider does not return.
                        subscriptions
                            .filter { service != null && it.serviceName == service.name }
                            .mapNotNull { provider.getNewspaper(service, it.cid) }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The success and error states are built from the loading state that was
                        // stored when the sync began.
                        newspapers = Resource.success(newspapers, it)
                        callback()
                    }, {
                        newspapers = Resource.error(newspapers, it.message ?: "", false)
                        callback()
                    })
            )
        }
        return newspapers
    }

    /** Stops a running sync and forgets the result. */
    fun clear() {
        disposables.clear()
        // Back to Empty, so the next loadNewspapers call starts a new sync.
        newspapers = Resource.Empty()
    }
}
