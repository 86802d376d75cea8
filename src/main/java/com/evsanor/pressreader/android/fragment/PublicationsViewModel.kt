/*
 * Holds the current catalog article for a publications screen. When the catalog has more feed
 * items than links, it fetches those items by id on the IO scheduler and maps the results against
 * the catalog. Each subscription goes into one CompositeDisposable, which is disposed when the
 * model is cleared. loadCatalog must run before anything reads catalog, or the lateinit property
 * throws.
 */
package com.evsanor.pressreader.android.fragment

import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.disposables.CompositeDisposable
import callback.ErrorCallback
import app.catalog.load.ArticlesMapper
import app.articles.FeedProvider
import ni.AuthorizationPresenter
import ni.ViewEvent
import ni.ViewState
import app.logging.Logger2 as Logger
import app.article2.Article
import app.ui4.FragmentAction
import app.ui4.NoOpHolder
import io.reactivex.schedulers.Schedulers

class PublicationsViewModel(
    private val crashReportService: ErrorCallback,
    private val serviceManager: ServiceManager
) : AuthorizationPresenter<ViewState, FragmentCommand, ViewEvent>() {

    private val disposables = CompositeDisposable()
    private val catalogRepository = FeedProvider.currentFeed

    lateinit var catalog: Article

    // Stores the catalog and fetches its feed items when fewer links than items are loaded.
    fun loadCatalog(value: Article) {
        catalog = value
        // A silent command is sent on every load, before any fetch starts.
        sendAction(FragmentCommand.SilentCommand.INSTANCE)
        if ((value.links?.size ?: 0) < (value.feedItems?.size ?: 0)) {
            // The !! is reached only when feedItems has more entries than links, so it cannot be
            // null here. For example, 3 feed items and 1 link trigger a fetch. Items without an id
            // are dropped, and duplicate ids collapse in the set.
            val ids = value.feedItems!!.mapNotNull { it.id }.toHashSet()
            // On success a dismiss command is sent. A failure is only logged, so no dismiss
            // follows an error.
            val observer = catalogRepository.fetchByIds(ids, catalogRepository.extraParams)
                .map(ArticlesMapper(value))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { sendAction(FragmentCommand.DismissCommand.INSTANCE) },
                    { e: Throwable -> Logger.error(e) }
                )
            disposables.add(observer)
        }
    }

    /**
     * Disposing cancels any fetch still in flight, so no command is sent after the model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    override fun initialState(): ViewState {
        return NoOpHolder.INSTANCE
    }

    override fun handleEvent(event: ViewEvent) {
        // Any event that is not a FragmentAction makes this cast throw ClassCastException.
        event as FragmentAction
    }
}
