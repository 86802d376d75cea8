/*
 * Holds the bundle catalog for the current service in four BehaviorSubjects of Resource, each
 * starting at Empty(false), and reloads them when service events arrive on the main thread.
 * reconcileState starts the bundle and user-bundle downloads on io. loadBundles then fills the
 * bundles' newspapers through BundleLoadTask on the computation scheduler, and loadPending with
 * reloadRequested lets a catalog event that arrives mid-load queue one more pass. Each async
 * result is applied only if its subject still holds the Loading value captured when the load
 * began, so results are dropped after a reset or a newer load.
 */
package app.bundles

import android.annotation.SuppressLint
import android.content.Context
import app.account.ServiceStatusTracker
import app.cache4.ServiceLocator
import app.catalog2.BundlesCallable
import app.catalog2.IdOrEmptyMapper
import app.catalog2.UserBundlesCallable
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.Resource.Empty
import app.downloads.Resource.Loading
import app.downloads.Resource.Success
import app.downloads.isEmpty
import app.events2.BundlePurchased
import app.events2.CatalogItemsEvent
import app.events2.CatalogItemsLoadedEvent
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.calrilor.handlers.NewspaperUtils
import purchases.PurchaseInfo as UserSubscription
import app.utils.toConnectionError
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class BundleCatalogManager(
        @SuppressLint("StaticFieldLeak") val context: Context,
        val subscriptionRepository: ServiceStatusTracker
) {
    /**
     * Holds the download subscriptions started by reconcileState and loadBundles; clearing it
     * cancels any load still in flight.
     */
    val disposables = CompositeDisposable()
    val bundlesState = BehaviorSubject.createDefault<Resource<List<Bundle>>>(Empty(false))
    val newspapersState = BehaviorSubject.createDefault<Resource<List<UserSubscription>>>(Empty(false))
    val subscriptionsState = BehaviorSubject.createDefault<Resource<List<Bundle>>>(Empty(false))
    val pairsState = BehaviorSubject.createDefault<Resource<List<Pair<UserSubscription, Bundle>>>>(Empty(false))

    /**
     * The service the subjects currently describe; compared with NewspaperUtils.currentService()
     * to decide whether everything must be reloaded.
     */
    var currentService: Service? = null
    /**
     * Each of these two holds a single combineLatest subscription and is disposed before being
     * replaced, so at most one of each is live.
     */
    var subscriptionDisposable: Disposable? = null
    var combineDisposable: Disposable? = null
    /**
     * True while a BundleLoadTask runs; reloadRequested records that refreshIfReady was called
     * meanwhile, so loadBundles runs once more if the task returned false.
     */
    var loadPending = false
    var reloadRequested = false

    init {
        // Event subscriptions are kept apart from disposables, which is cleared when the service is removed
        val eventDisposables = CompositeDisposable()

        ServiceLocator.toObservable(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only activated services trigger a reconcile.
                    if (it.service.isActivated) {
                        reconcileState()
                    }
                }
                .let { eventDisposables.add(it) }

        ServiceLocator.toObservable(ServiceFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Flag events for any other service are ignored; only the loaded service
                    // resets the manager.
                    if (currentService == it.service) {
                        currentService = null

                        subscriptionDisposable?.let { disposable -> disposable.dispose() }
                        subscriptionDisposable = null

                        combineDisposable?.let { disposable -> disposable.dispose() }
                        combineDisposable = null

                        // Cancelling in-flight downloads stops their callbacks from writing into
                        // the freshly reset subjects.
                        disposables.clear()

                        bundlesState.onNext(Empty(false))
                        newspapersState.onNext(Empty(false))
                        subscriptionsState.onNext(Empty(false))
                        pairsState.onNext(Empty(false))
                    }
                })
                .let { eventDisposables.add(it) }

        ServiceLocator.toObservable(BundlePurchased::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (currentService != null) {
                        // Resetting newspapersState before reconcileState lets its isEmpty check
                        // decide whether the user's bundles are downloaded again after a purchase.
                        newspapersState.onNext(Empty())

                        reconcileState()
                    }
                }
                .let { eventDisposables.add(it) }

        ServiceLocator.toObservable(CatalogItemsLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OwnerRefreshAction(this))
                .let { eventDisposables.add(it) }

        ServiceLocator.toObservable(CatalogItemsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshIfReady(this) })
                .let { eventDisposables.add(it) }

        // Runs once at construction; it does nothing while there is no current service.
        reconcileState()
    }

    /**
     * A changed service reloads everything; with the same service only subjects whose value
     * isEmpty are reloaded. Example: same service, bundles loaded, newspapers Empty → only the
     * user-bundle download runs, the merge subscription is rebuilt, and the subscription pipeline
     * is left as is.
     */
    fun reconcileState() {
        val service = NewspaperUtils.currentService() ?: return

        val serviceChanged = service != currentService
        val needsBundleLoad = serviceChanged || bundlesState.value.isEmpty()
        val needsNewspaperLoad = serviceChanged || newspapersState.value.isEmpty()

        // Assigned before any load starts, so a later ServiceFlagEvent for this service matches
        // and cancels it.
        currentService = service

        if (needsBundleLoad) {
            // A fresh bundle download abandons any pending newspaper fill, whose result then fails
            // its loadingState check.
            loadPending = false
            reloadRequested = false

            bundlesState.onNext(Loading())

            // Callbacks compare the subject's value with this one using == and drop their result
            // if anything else was pushed since.
            val loadingState = bundlesState.value

            Single.fromCallable(BundlesCallable(0, service))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // Replace a failed download with a fallback value
                    // (IdOrEmptyMapper's mode 1 answers an empty list.)
                    .onErrorReturn(IdOrEmptyMapper(1) as io.reactivex.functions.Function<Throwable, List<Bundle>>)
                    .subscribe({
                        if (bundlesState.value == loadingState) {
                            // Publishes the downloaded bundles while still marked as loading;
                            // loadBundles captures this value as its own marker before filling
                            // newspapers.
                            bundlesState.onNext(Loading(it))

                            loadBundles(service, it)
                        }
                    }, {
                        if (bundlesState.value == loadingState) {
                            bundlesState.onNext(it.toConnectionError(context))
                        }
                    })
                    .let { disposables.add(it) }
        }

        if (needsNewspaperLoad) {
            // A new Loading instance is the marker; the callbacks below apply their result only
            // while it is still current.
            val loadingState = Loading<List<UserSubscription>>()

            newspapersState.onNext(loadingState)

            disposables.add(
                    Single.fromCallable(UserBundlesCallable(service))
                            .subscribeOn(Schedulers.io())
                            .toObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (newspapersState.value == loadingState) {
                                    newspapersState.onNext(Success(it, false))
                                }
                            }, {
                                if (newspapersState.value == loadingState) {
                                    newspapersState.onNext(it.toConnectionError(context))
                                }
                            }))
        }

        if (needsBundleLoad || needsNewspaperLoad) {
            // Replaces the previous merge of bundlesState and newspapersState, so only one handler
            // receives their combined values.
            combineDisposable?.let { it.dispose() }

            combineDisposable = Observables.combineLatest(bundlesState, newspapersState, BundleMergeFunction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ServiceResultHandler(this, service))
        }

        if (serviceChanged) {
            subscriptionDisposable?.let { it.dispose() }

            // On a service change, the repository status for the new service is combined again
            // with bundlesState.
            subscriptionDisposable = Observables.combineLatest(subscriptionRepository.loadService(service), bundlesState, ResourcePairCombiner)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SuperiorBundleFilterAction(this, service))
        } else {
            if (subscriptionsState.value.isEmpty()) {
                // Calls loadService without subscribing to the result.
                subscriptionRepository.loadService(service)
            }
        }
    }

    /**
     * Captures the current bundle value as its marker and runs BundleLoadTask, which adds
     * newspapers into the given list's bundles. On true, the same list is published as Success. On
     * false, it runs again only if reloadRequested was set during the run; otherwise bundlesState
     * keeps its current value. Example: the catalog holds no newspapers yet, so the task returns
     * false. A CatalogItemsEvent during the run sets reloadRequested, so the fill is retried.
     */
    fun loadBundles(service: Service, loadedBundles: List<Bundle>) {
        val loadingState = bundlesState.value

        loadPending = true
        // Cleared here so that only requests made during this run cause a retry.
        reloadRequested = false

        disposables.add(
                Single.fromCallable(BundleLoadTask(service, this, loadedBundles))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A reset or a newer bundle download changes the subject's value, so
                            // this stale result is ignored.
                            if (bundlesState.value == loadingState) {
                                loadPending = false

                                if (it) {
                                    bundlesState.onNext(Success(loadedBundles, false))
                                } else if (reloadRequested) {
                                    loadBundles(service, loadedBundles)
                                }
                            }
                        }, {
                            if (bundlesState.value == loadingState) {
                                loadPending = false

                                bundlesState.onNext(it.toConnectionError(context))
                            }
                        }))
    }

    companion object {
        @JvmStatic
        fun refreshIfReady(manager: BundleCatalogManager) {
            // Reads the service from AppRoot's serviceManager; it returns when there is none.
            val service = AppRoot.getInstance().serviceManager.currentService() ?: return
            // Returns until a bundle download has produced data.
            val bundles = manager.bundlesState.value?.data ?: return

            // A fill is already running; only ask for a rerun in case it finds nothing.
            if (manager.loadPending) {
                manager.reloadRequested = true
            } else {
                val loadedBundles = manager.bundlesState.value?.data
                // Loads only when every bundle still has no newspapers. Example: bundles A (2
                // papers) and B (0) → false, no reload. An empty list → true.
                val shouldLoad = loadedBundles?.all { it.newspapers.isEmpty() } ?: true

                if (shouldLoad) {
                    manager.loadBundles(service, bundles)
                }
            }
        }
    }
}
