/*
 * Drives a publication hub screen for one title, identified by its cid: it loads the newspaper,
 * its latest issues, its supplements and regional editions, and the subscription and download
 * state, and publishes all of it through LiveData. loadPublication is the entry point. It wires
 * issueCache, EventBus listeners, bundle and masthead subscriptions and a background preload, then
 * builds editionState and derives the subscribe button from it. editionState is the shared state
 * behind the subscribe button, refreshTitleState, isCanDownload and issueDate, so
 * prepareEditionState must run before updateSubscribeEnabled. Every subscription goes into
 * disposables or requestDisposables, and onCleared releases them.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bundles.BundleCatalogManager as BundleRepository
import app.bundles.hasAvailableBundle as hasAccess
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import app.downloads.ApiResponse
import app.downloads.OrderHelper
import app.downloads.Resource
import app.downloads.ResourcesManager
import app.bundles.ResourcePairCombiner as combineResources
import app.downloads.isLoading
import app.downloads.isSuccess
import app.config.AppConfig as AppConfiguration
import app.cache4.EventBus
import app.events2.ServiceUserInfoChangedEvent as AccountEvent
import common.IssueEvent as IssueUpdatedEvent
import app.events2.ServiceUpdateEvent as ServiceEvent
import app.events2.UserSubscriptionLoadedEvent as SubscriptionEvent
import app.catalog.load.FilterResultCache as CatalogLoader
import app.catalog.load.LatestIssuesRepository as IssuesCache
import app.tortenex.TorteNexLoader as IssuesLoader
import app.di5.AppRoot as ServiceLocator
import app.catalog3.CoverImage as Masthead
import app.notification.NotificationPermissionPrompt as ShowRequestNotificationPermissionUseCase
import app.db2.NewspaperProvider as IssuesRepository
import app.catalog2.NewspaperCatalogRepository as RequestTracker
import app.downloads.SubscriptionInfo
import app.catalog2.SubscriptionApi
import app.catalog3.Country
import services.loadMasthead
import app.subscriptions.SubscriptionManager as SubscriptionHelper
import app.calrilor.handlers.NewspaperUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * The newspaper provider is not injected like the other collaborators; it is taken from
 * ServiceLocator when the view model is constructed.
 */
class PublicationHubViewModel(
    val bundleRepository: BundleRepository,
    val resourcesManager: ResourcesManager,
    val appConfiguration: AppConfiguration,
    val showRequestNotificationPermissionUseCase: ShowRequestNotificationPermissionUseCase,
    val serviceManager: ServiceManager
) : ViewModel() {

    /**
     * Kept so onCleared can remove it from serviceState, since an observeForever registration is
     * not bound to any lifecycle and would otherwise stay attached.
     */
    var serviceSelectionObserver: ServiceSelectionObserver? = null

    /**
     * Disposed through DisposableHelper in onCleared whenever it is non-null.
     */
    var disposable: io.reactivex.internal.observers.CallbackCompletableObserver? = null

    /**
     * Null until prepareEditionState first runs. While null, updateSubscribeEnabled does nothing,
     * refreshTitleState skips the subscription request and isCanDownload sees no subscription
     * info.
     */
    var editionState: OrderHelper.OrderState? = null

    /**
     * While true, isCanDownload returns false whatever the other conditions are.
     */
    var isDownloading = false
    /**
     * Assigned in loadPublication only when currentService resolves, and subscribed there right
     * away.
     */
    lateinit var latestIssuesSubject: io.reactivex.Observable<Resource<List<Issue>>>
    /**
     * The setter mirrors cid and title from the new value, so assigning null clears both.
     */
    var publicationDetails: PublicationDetails? = null
        set(value) { field = value; cid = value?.cid; title = value?.title }
    /**
     * Read only once, when issueCache is first accessed, so setting it afterwards does not change
     * the cache window.
     */
    var lastIssueDate: Date? = null
    var issuesLoader: IssuesLoader? = null
    /**
     * The initializer runs while publicationDetails is still null, so cid starts null; it is later
     * set through the publicationDetails setter or by selectFirstPublication.
     */
    var cid: String? = publicationDetails?.cid
    var title: String? = publicationDetails?.title
    var emptyString: String = ""
    val isSubscribeEnabled: Boolean = true
    val isFavoriteEnabled: Boolean = true
    val currentNewspaper = MutableLiveData<Issue>()
    /**
     * Starts with an Empty resource so observers receive a value before any loading has happened.
     */
    val newspaperState = MutableLiveData<Resource<List<Issue>>>().apply { value = Resource.Empty<List<Issue>>(false) }
    val favoriteStatusState = MutableLiveData<LoadingState>()
    val supplementsState = MutableLiveData<List<HubItem.Newspaper>>()
    val regionalEditionsState = MutableLiveData<List<HubItem.Newspaper>>()
    val subscribeButtonVisible = MutableLiveData<Boolean>()
    val showSubscribeState = MutableLiveData<Boolean>()
    val showSubscribeDialogState = MutableLiveData<Boolean>()
    val isSubscribed = MutableLiveData<Boolean>()
    val favoriteStatus = MutableLiveData<FavoriteStatus>()
    val isLoading = MutableLiveData(false)
    /** Set when a retryable subscription change came back offline or failed otherwise. */
    val offlineError = MutableLiveData<Boolean>()
    val retryError = MutableLiveData<Boolean>()
    val titleState = MutableLiveData<String>()
    val downloadAvailableState = MutableLiveData<Boolean>()
    val serviceState = MutableLiveData<Service>()
    val disposables = io.reactivex.disposables.CompositeDisposable()
    val loadingTracker = RequestTracker()
    val issuesRepository: IssuesRepository = ServiceLocator.getInstance().getNewspaperProvider()
    val requestDisposables = io.reactivex.disposables.CompositeDisposable()
    val isCleared = AtomicBoolean(false)
    /**
     * Read once at construction; loadHubItems uses it only when the hub's defaultSort flag is off.
     */
    val sortOrder = appConfiguration.oemBuildParams.publicationDetailsSupplementsSort
    /**
     * Subscribed to the masthead manager in loadPublication only when mastheads are enabled.
     */
    val mastheadObserver = ServiceStatusConsumer(this)
    /**
     * The minimum number of days the issue cache covers.
     */
    val defaultDaysBack: Int = 31

    // Covers at least the default period, extended back to the last known issue date
    val issueCache: IssuesCache by lazy {
        // Whole days since the last issue plus two, with integer division dropping any partial
        // day. An issue about 10.5 days old gives 10 + 2 = 12, and max(31, 12) yields 31; one 45
        // days old gives 47, which then wins over 31.
        val days = lastIssueDate?.let { date ->
            val now = Date()
            val difference: Long = now.time - date.time
            (difference / (24 * 60 * 60 * 1000)).toInt() + 2
        } ?: defaultDaysBack
        // Keeps the window at 31 days or more, even when the date lies in the future and the
        // difference is negative.
        val maxDays = max(defaultDaysBack, days)
        IssuesCache(maxDays, 2)
    }
    /**
     * Receives every result of latestIssuesSubject through postValue in loadPublication.
     */
    val regionalEditionsSubject = MutableLiveData<Resource<List<Issue>>>().apply {
        value = Resource.Empty<List<Issue>>(false)
    }

    /**
     * Both conditions must hold; while true, loadHubItems returns empty lists instead of querying
     * the provider.
     */
    val isEditionSwitchEnabled: Boolean = appConfiguration.publicationDetails.editionSwitchEnabled &&
            appConfiguration.publicationDetails.editionSwitchMode != AppConfiguration.EditionSwitchMode.None

    /**
     * The forever observer is removed first, then both disposable sets are released, so no
     * callback can touch LiveData after clearing. Accessing issueCache here initializes the lazy
     * cache if it was never used.
     */
    override fun onCleared() {
        serviceSelectionObserver?.let { serviceState.removeObserver(it) }
        disposables.dispose()
        requestDisposables.dispose()
        if (ServiceLocator.getInstance().getAppConfiguration().mastheads.enabled) {
            ServiceLocator.getInstance().getMastheadManager().stop()
        }
        issueCache.clear()
        disposable?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }
    }

    /**
     * Recomputed on every read, so a new publicationDetails changes the service; it falls back to
     * NewspaperUtils.getService() when the preferred name is null or unknown.
     */
    val currentService
        get() = serviceManager.getService(publicationDetails?.preferredServiceName) ?: NewspaperUtils.getService()

    /**
     * Each call creates a new IssuesLoader and adds its listeners and observers to disposables,
     * which are released only in onCleared.
     */
    fun loadPublication(cid: String) {
        issuesLoader = IssuesLoader(cid, issueCache)
        val service = currentService
        if (service != null) {
            latestIssuesSubject = issueCache.getIssuesSubject(Pair(service, cid))
        }

        // Any issue update reloads the newspaper details for this cid.
        disposables.add(
            EventBus
                .listen(IssueUpdatedEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { loadNewspaperDetails(cid) }
        )

        // A pending order re-requests the subscription status of the selected service.
        disposables.add(
            EventBus
                .listen(OrderHelper.PendingOrder::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { loadServiceConfig() }
        )

        disposables.add(
            EventBus
                .listen(SubscriptionEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // The order state is rebuilt before the button update because
                    // updateSubscribeEnabled reads editionState.isLatest. The status just loaded is already
                    // on its service, where prepareEditionState reads it; asking for it again
                    // (loadServiceConfig) would post this event again, without end.
                    prepareEditionState(cid)
                    updateSubscribeEnabled()
                }
        )

        // A service update rebuilds editionState, requests a fresh status and then re-derives the
        // subscribe button.
        disposables.add(
            EventBus
                .listen(ServiceEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    prepareEditionState(cid)
                    loadServiceConfig()
                    updateSubscribeEnabled()
                }
        )

        disposables.add(
            EventBus
                .listen(AccountEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    prepareEditionState(cid)
                    loadServiceConfig()
                    updateSubscribeEnabled()
                }
        )

        // Watches the bundle repository's subscriptions state and sets downloadAvailableState only
        // on a success while isCleared is true.
        val subscriptionsObserver = io.reactivex.internal.observers.LambdaObserver({ result: Resource<*> ->
            if (result.isSuccess() && isCleared.get()) {
                downloadAvailableState.value = true
            }
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        bundleRepository.subscriptionsState.subscribe(subscriptionsObserver)
        disposables.add(subscriptionsObserver)

        // Each cached latest-issues result is posted to regionalEditionsSubject and then passed to
        // RegionalEditionsLoader.
        val latestIssuesObserver = io.reactivex.internal.observers.LambdaObserver({ result: Resource<List<Issue>> ->
            regionalEditionsSubject.postValue(result)
            // The loaded issues also become the page's newspaper state (with its supplements and regional editions).
            RegionalEditionsLoader(this).accept(result)
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        latestIssuesSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(latestIssuesObserver)
        disposables.add(latestIssuesObserver)

        // StringLoadRunnable runs on the computation scheduler; CacheClearTask is called back with
        // cid on the main thread once it completes.
        val preload = io.reactivex.Completable.fromAction(StringLoadRunnable(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val preloadObserver = io.reactivex.internal.observers.CallbackCompletableObserver(CacheClearTask(this, cid))
        preload.subscribe(preloadObserver)
        disposables.add(preloadObserver)

        // Matches the stop call in onCleared, which uses the same configuration check.
        if (ServiceLocator.getInstance().getAppConfiguration().mastheads.enabled) {
            disposables.add(
                ServiceLocator
                    .getInstance()
                    .getMastheadManager()
                    .subscribe(mastheadObserver)
            )
        }
        // Same order as the event handlers: build editionState first, then derive the button
        // visibility from it.
        prepareEditionState(cid)
        updateSubscribeEnabled()
        // The Ref holds the service that is current at this call, and the observer receives it
        // together with cid and this view model.
        val serviceObserver = ServiceSelectionObserver(
            Ref.ObjectRef<Service?>().apply { element = currentService },
            cid,
            this
        )
        serviceSelectionObserver = serviceObserver
        serviceState.observeForever(serviceObserver)
    }

    /**
     * Builds a new OrderState on each call and prefers the service chosen in serviceState over
     * currentService. When the service has no subscription info, an empty SubscriptionInfo is
     * used.
     */
    fun prepareEditionState(cid: String) {
        val editionState = OrderHelper.OrderState()
        editionState.cid = cid
        val service = serviceState.value ?: currentService
        editionState.service = service
        editionState.info = service.subscriptionInfo ?: SubscriptionInfo()
        // True when SubscriptionHelper finds a subscription for this service and cid;
        // updateSubscribeEnabled copies it into subscribeButtonVisible.
        editionState.isLatest = SubscriptionHelper.findSubscription(editionState.service, editionState.cid) != null
        // Assigned only after every field is set, so readers on the main thread never see a partly
        // built state.
        this.editionState = editionState
    }

    /**
     * Returns the supplements or regional editions of parent as hub items, sorted, with errors
     * replaced by HubItemsErrorFallback.
     */
    fun loadHubItems(parent: Issue, extraEdition: EditionKind): io.reactivex.Single<List<HubItem.Newspaper>> {
        if (isEditionSwitchEnabled)
            return io.reactivex.Single.just(emptyList())

        // Regional editions are marked as headers and supplements are not; the flag becomes the
        // third HubItem.Newspaper argument.
        val isHeader: Boolean
        val filter = NewspaperFilters.allFilter()
        when (extraEdition) {
            EditionKind.SUPPLEMENTS -> {
                filter.supplementsParent = parent
                isHeader = false
            }
            EditionKind.REGIONAL_EDITIONS -> {
                filter.regionalEditionsParent = parent
                isHeader = true
            }
        }
        // The parent's service is applied only if it names one the service manager knows;
        // otherwise the filter keeps its default service.
        if (parent.serviceName != null) {
            val service = ServiceLocator.getInstance().getServiceManager().getService(parent.serviceName)
            if (service != null) filter.setService(service)
        }
        filter.hubMode = true
        // Sets the provider query's own order; the result is sorted again locally below.
        filter.setSortOrder(if (appConfiguration.catalogSettings.sortByOrder) {
            NewspaperFilter.SortOrder.Order
        } else {
            NewspaperFilter.SortOrder.Rate
        })
        // hub.defaultSort overrides sortOrder. Default uses DefaultComparator, Date uses
        // DateComparator, and any other value sorts by order with DefaultComparator as the
        // tie-break.
        val sorted = ServiceLocator.getInstance().getNewspaperProvider().getNewspapers(filter).map { newspapers: List<Issue> ->
            if (ServiceLocator.getInstance().getAppConfiguration().hub.defaultSort) {
                newspapers.sortedWith(IssuesRepository.DefaultComparator())
            } else {
                when (sortOrder) {
                    AppConfiguration.PublicationDetailsSupplementsSort.Default -> newspapers.sortedWith(IssuesRepository.DefaultComparator())
                    AppConfiguration.PublicationDetailsSupplementsSort.Date -> newspapers.sortedWith(IssuesRepository.DateComparator())
                    else -> newspapers.sortedWith(
                        IssuesRepository.OrderComparator().then(IssuesRepository.DefaultComparator())
                    )
                }
            }
        }
        val hubItems = sorted.map { newspapers: List<Issue> ->
            newspapers.map { HubItem.Newspaper(it, true, isHeader, false) }
        }
        // Falls back to a default value on error
        return hubItems.onErrorReturn(HubItemsErrorFallback())
    }

    /**
     * Clears earlier request subscriptions, so only the latest action is waiting. The action runs
     * on the first successful combined bundle result and is then nulled, so later successes do not
     * run it again. If setting up throws, the error is logged and the action runs at once.
     */
    fun awaitBundlesThen(element: () -> Unit) {
        try {
            requestDisposables.clear()
            // Captured by the observer lambda and cleared after its single invocation.
            var previousAction: (() -> Unit)? = element
            bundleRepository.reconcileState()
            val combined = io.reactivex.Observable.combineLatest(
                bundleRepository.subscriptionsState,
                bundleRepository.pairsState
            ) { res1: Resource<*>, res2: Resource<*> ->
                combineResources(res1, res2)
            }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.LambdaObserver({ result: Resource<*> ->
                if (result.isSuccess()) {
                    previousAction?.invoke()
                    previousAction = null
                }
            }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            combined.subscribe(observer)
            requestDisposables.add(observer)
        } catch (swallow: Exception) {
            timber.log.Timber.e(swallow)
            element()
        }
    }

    /**
     * Zips the newspaper lookup with its masthead, attaches the masthead to the newspaper and
     * publishes the result.
     */
    fun loadNewspaperDetails(cid: String?) {
        // No scheduler is applied, so getNewspaper runs on the thread that subscribes, which is
        // the caller of this method.
        val issue = io.reactivex.Single.fromCallable { ApiResponse(issuesRepository.getNewspaper(currentService, cid)) }
        // A title without a known masthead fails the load; the fallback below turns that into an
        // empty response.
        val masthead = loadMasthead(currentService, cid).map { mh: Masthead -> ApiResponse(mh) }
        val details = io.reactivex.Single.zip(
            issue,
            masthead.onErrorReturn(MastheadErrorFallback())
        ) { newspaper: ApiResponse<Issue>, mastheadResponse: ApiResponse<Masthead> ->
            newspaper.value?.masthead = mastheadResponse.value
            newspaper
        }
        // The error argument is ignored, and a null result or value leaves every LiveData
        // unchanged.
        val observer = io.reactivex.internal.observers.BiConsumerSingleObserver<ApiResponse<Issue>> { result: ApiResponse<Issue>?, error: Throwable? ->
            val newspaper = result?.value
            if (newspaper != null) {
                currentNewspaper.value = newspaper
                val newspaperTitle = newspaper.title ?: ""
                // A missing title becomes an empty string in the favorite status.
                favoriteStatus.value = FavoriteStatus(newspaper.favorite, newspaperTitle, false)
                // The follow button (shown while this is true) is offered once the title is known.
                isLoading.value = true
                val service = currentService
                if (service != null && cid != null) {
                    val key = Pair(service, cid)
                    // Peeks at the cached value: the subject always holds one, so this returns at once.
                    val response = issueCache.getIssuesSubject(key).blockingFirst()
                    val latestIssues = response?.data
                    // The first page is requested only when nothing is cached and no load is
                    // running, so no duplicate request is started.
                    if (latestIssues.isNullOrEmpty() && !response.isLoading()) {
                        issueCache.loadFirstPage(key, null)
                    }
                }
            }
        }
        details.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * When connected and editionState exists, the subscription is added: a failure puts its
     * message, or an empty string, into titleState, and a success shows the subscribe dialog. When
     * offline, the dialog is shown without any request.
     */
    fun refreshTitleState(isConnected: Boolean) {
        if (isConnected) {
            val editionState = editionState
            if (editionState != null) {
                SubscriptionHelper.addSubscription(
                    editionState.service,
                    object : SubscriptionHelper.SubscriptionCallback {
                        override fun onFailure(message: String?) {
                            titleState.value = message ?: ""
                        }

                        override fun onSuccess() {
                            showSubscribeDialogState.value = true
                        }
                    }, editionState.cid, false, isConnected, true
                )
            }
        } else {
            showSubscribeDialogState.value = true
        }
    }

    /**
     * With no editionState the previous button visibility is left as it was.
     */
    fun updateSubscribeEnabled() {
        editionState?.let {
            subscribeButtonVisible.value = it.isLatest
        }
    }

    fun canDownload(): Boolean = isCanDownload()

    /** The favorite request running for the shown publication, disposed before the next one. */
    var publicationLoadingSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Null when there is no editionState or it carries no issue date.
     */
    val issueDate: Date? get() = editionState?.issueDate?.date

    /** The subscription toggle's name for [editionState]. */
    val orderState: OrderHelper.OrderState? get() = editionState

    fun loadInitialPublication() = selectFirstPublication()

    /**
     * Returns true only when none of the blockers applies: free app, download running, free
     * newspaper, free access, open free issues, a bundle grant, tapToEnlarge or a cover click
     * message. For example, a paid app with nothing downloading, a paid newspaper, no free access
     * or issues, no grants, no tapToEnlarge and an empty message gives true.
     */
    fun isCanDownload(): Boolean {
        val issueInfo = editionState?.info
        val isFreeApp = appConfiguration.oemBuildParams.isFreeApp
        val isCanDesktopPurchase = currentNewspaper.value?.free == true
        val isCanReadFree = issueInfo?.isFreeAccess() == true
        // Requires both the flag and a positive count; a count of 0 does not block.
        val isOpenFreeIssue = issueInfo != null && issueInfo.hasFreeIssues && issueInfo.freeIssuesCount > 0
        val cids: MutableList<String> = ArrayList()
        cid?.let { cids.add(it) }
        val currentIssue = currentNewspaper.value
        // An alternate cid is put first in the list, ahead of the current cid.
        if (currentIssue != null && currentIssue.hasAlternateCid()) {
            val alternateCid = currentIssue.alternateCid
            if (alternateCid != null) {
                cids.add(0, alternateCid)
            }
        }
        var isPurchased = false
        val bundle = bundleRepository
        if (issueInfo != null) {
            val rights = issueInfo.items
            if (rights != null) {
                // Once one right grants access, later rights are not checked again.
                for (right in rights) {
                    if (!isPurchased) {
                        isPurchased = bundle.bundlesState.value?.data
                            ?.filter { it.bundleId == right.bundleId }
                            ?.hasAccess(cids, true) == true
                    }
                }
            }
        }
        val onceSubscribed = bundle.subscriptionsState.value?.data
            ?.hasAccess(cids, true) ?: false
        // An active subscription alone counts as purchased; otherwise a bundle pair or a matching
        // right is needed.
        val purchased = if (!onceSubscribed) {
            bundle.pairsState.value?.data?.map { it.second }?.hasAccess(cids, true) == true || isPurchased
        } else {
            true
        }
        val tapToEnlarge = issueInfo?.tapToEnlarge == true

        // Any non-empty configured cover click message blocks the download.
        val noClickOnCoverMsg =
            appConfiguration.publicationDetails.coverClickMessage.isNotEmpty()

        return !isFreeApp && !isDownloading && !isCanDesktopPurchase &&
                !isCanReadFree && !isOpenFreeIssue && !purchased &&
                !tapToEnlarge && !noClickOnCoverMsg
    }

    /**
     * Ignores results that are not a success or are empty, then picks the newest issue by date.
     * With issues dated day 3 and day 5, it loads the cid of the day-5 issue. cid is overwritten
     * even if that issue has no cid.
     */
    fun selectFirstPublication(
        editions: Resource<List<Issue>>?
    ) {
        if (editions !is Resource.Success) return
        if (editions.data.isEmpty()) return

        val firstCid = editions.data.sortedWith(compareByDescending { it.date }).first().cid
        cid = firstCid
        if (firstCid != null) {
            loadPublication(firstCid)
        }
    }

    /**
     * Loads a known cid directly. Otherwise it queries the latest editions of the default service,
     * and the loader's result is handled whether it is returned directly or delivered later
     * through the callback.
     */
    fun selectFirstPublication() {
        val currentCid = cid
        if (currentCid != null) {
            loadPublication(currentCid)
            return
        }
        val service = NewspaperUtils.getService()
        service?.let {
            val filter = NewspaperFilter(NewspaperFilter.ViewMode.LatestTorteNex)
            filter.setSortOrder(NewspaperFilter.SortOrder.Date)
            filter.setService(it)
            // The country code fills both text fields of a Country built with id 0.
            filter.country = it.country?.let { code -> Country(0, code, code) }
            filter.latestOnly = true
            val editions = CatalogLoader(null).load(filter) { result -> selectFirstPublication(result) }
            if (editions != null)
                selectFirstPublication(editions)
        }
    }

    /**
     * Requests the subscription status of the selected service, or of currentService, and hands
     * the result to ItemSelectedLambda.
     */
    fun loadServiceConfig() {
        val issueInfoRequest = SubscriptionApi.subscriptionStatusSource(serviceState.value ?: currentService)
        val observer = io.reactivex.internal.operators.maybe.MaybeCallbackObserver(ItemSelectedLambda(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION)
        issueInfoRequest.subscribe(observer)
        disposables.add(observer)
    }

    enum class EditionKind {
        SUPPLEMENTS,
        REGIONAL_EDITIONS,
    }

    /**
     * Assigning one to publicationDetails also sets the view model's cid and title, and its
     * preferredServiceName selects currentService.
     */
    data class PublicationDetails(
        val cid: String?,
        val title: String?,
        val preferredServiceName: String?,
        val isSubscribeButtonEnabled: Boolean,
        val forceDownload: Boolean,
        val editionMode: Boolean,
        val date: String?
    )
}
