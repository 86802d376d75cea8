package app.publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bundles.BundleRepository
import bundles.hasAccess
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import app.downloads.ApiResponse
import app.downloads.OrderHelper
import app.downloads.Resource
import common.ResourcesManager
import common.combineResources
import common.dataOrNull
import common.isNotLoading
import common.isSuccess
import config.AppConfiguration
import app.cache4.EventBus
import events.AccountEvent
import events.IssueUpdatedEvent
import events.ServiceEvent
import events.SubscriptionEvent
import issues.CatalogLoader
import issues.IssuesCache
import loader.IssuesLoader
import app.cache4.ServiceLocator
import masthead.Masthead
import notifications.ShowRequestNotificationPermissionUseCase
import purchases.hasActiveSubscription
import repository.IssuesRepository
import services.RequestTracker
import services.createIssueInfo
import services.loadIssueInfo
import services.loadMasthead
import subscription.SubscriptionHelper
import app.calrilor.handlers.NewspaperUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.max

class PublicationHubViewModel(
    val bundleRepository: BundleRepository,
    val resourcesManager: ResourcesManager,
    val appConfiguration: AppConfiguration,
    val showRequestNotificationPermissionUseCase: ShowRequestNotificationPermissionUseCase,
    val serviceManager: ServiceManager
) : ViewModel() {

    var serviceSelectionObserver: ServiceSelectionObserver? = null

    var disposable: jx.f_2? = null

    var orderState: OrderHelper.OrderState? = null

    var isDownloading = false
    lateinit var latestIssuesSubject: zx.a_2<Resource<List<Issue>>>
    var initialPublication: PublicationDetails? = null
    var lastIssueDate: Date? = null
    var issuesLoader: IssuesLoader? = null
    var cid: String? = initialPublication?.cid
    var title: String? = initialPublication?.title
    var emptyString: String = ""
    val isSubscribeEnabled: Boolean = true
    val isFavoriteEnabled: Boolean = true
    val currentNewspaper = MutableLiveData<Issue>()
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
    val titleState = MutableLiveData<String>()
    val downloadAvailableState = MutableLiveData<Boolean>()
    val serviceState = MutableLiveData<Service>()
    val disposables = cx.a_2()
    val loadingTracker = RequestTracker()
    val issuesRepository: IssuesRepository = ServiceLocator.getInstance().getIssuesRepository()
    val requestDisposables = cx.a_2()
    val isCleared = AtomicBoolean(false)
    val sortOrder = appConfiguration.publicationDetails.hubSortOrder
    val mastheadObserver = ServiceStatusConsumer(this)
    val defaultDaysBack: Int = 31

    // Covers at least the default period, extended back to the last known issue date
    val issueCache: IssuesCache by lazy {
        // The window in days reaches back to the last known issue plus two days of margin. A date
        // 10 days ago gives 10 + 2 = 12, and max(31, 12) leaves 31. A date 40 days ago gives 42,
        // which replaces the 31-day default.
        val days = lastIssueDate?.let { date ->
            val now = Date()
            val difference: Long = now.time - date.time
            (difference / (24 * 60 * 60 * 1000)).toInt() + 2
        } ?: defaultDaysBack
        val maxDays = max(defaultDaysBack, days)
        IssuesCache(maxDays, 2)
    }
    val regionalEditionsSubject = MutableLiveData<Resource<List<Issue>>>().apply {
        value = Resource.Empty<List<Issue>>(false)
    }

    val isEditionSwitchEnabled: Boolean = appConfiguration.publicationDetails.editionSwitchEnabled &&
            appConfiguration.publicationDetails.editionSwitchMode != AppConfiguration.EditionSwitchMode.None

    override fun onCleared() {
        // Removes the observer registered with observeForever in loadPublication.
        serviceSelectionObserver?.let { serviceState.removeObserver(it) }
        disposables.d()
        if (ServiceLocator.getInstance().getAppConfiguration().mastheads.enabled) {
            ServiceLocator.getInstance().getMastheadManager().stop()
        }
        // If the cache was never used, this access creates it just to clear it.
        issueCache.clear()
        disposable?.let { gx.b_2.dispose(it) }
    }

    val currentService
        get() = serviceManager.getService(initialPublication?.preferredServiceName) ?: NewspaperUtils.getService()

    fun loadPublication(cid: String) {
        // This is the first read of the lazy issueCache, so lastIssueDate must be set before this
        // call for its window to take effect.
        issuesLoader = IssuesLoader(cid, issueCache)
        val service = currentService
        if (service != null) {
            // latestIssuesSubject is assigned only here and is read unconditionally further down,
            // so the first call needs a non-null current service.
            latestIssuesSubject = issueCache.subject(Pair(service, cid))
        }

        disposables.b(
            EventBus
                .listen(IssueUpdatedEvent::class.java)
                .n(bx.a_2.a())
                .p { loadNewspaperDetails(cid) }
        )

        disposables.b(
            EventBus
                .listen(OrderHelper.PendingOrder::class.java)
                .n(bx.a_2.a())
                .p { loadServiceConfig() }
        )

        disposables.b(
            EventBus
                .listen(SubscriptionEvent::class.java)
                .n(bx.a_2.a())
                .p {
                    // The order state is rebuilt before the button update because
                    // updateSubscribeEnabled reads orderState.isLatest.
                    prepareEditionState(cid)
                    loadServiceConfig()
                    updateSubscribeEnabled()
                }
        )

        disposables.b(
            EventBus
                .listen(ServiceEvent::class.java)
                .n(bx.a_2.a())
                .p {
                    prepareEditionState(cid)
                    loadServiceConfig()
                    updateSubscribeEnabled()
                }
        )

        disposables.b(
            EventBus
                .listen(AccountEvent::class.java)
                .n(bx.a_2.a())
                .p {
                    prepareEditionState(cid)
                    loadServiceConfig()
                    updateSubscribeEnabled()
                }
        )

        val subscriptionsObserver = jx.k_2({ result: Resource<*> ->
            if (result.isSuccess() && isCleared.get()) {
                downloadAvailableState.value = true
            }
        }, hx.a_2.e, hx.a_2.c)
        bundleRepository.subscriptions.d(subscriptionsObserver)
        disposables.b(subscriptionsObserver)

        val latestIssuesObserver = jx.k_2({ result: Resource<List<Issue>> ->
            regionalEditionsSubject.postValue(result)
        }, hx.a_2.e, hx.a_2.c)
        latestIssuesSubject.l(bx.a_2.a()).d(latestIssuesObserver)
        disposables.b(latestIssuesObserver)

        val preload = kx.g_2(PublicationPreloadAction(this))
            .j(yx.a_2.b)
            .g(bx.a_2.a())
        val preloadObserver = jx.f_2(PublicationPreloadCompletion(this, cid))
        preload.a(preloadObserver)
        disposables.b(preloadObserver)

        if (ServiceLocator.getInstance().getAppConfiguration().mastheads.enabled) {
            disposables.b(
                ServiceLocator
                    .getInstance()
                    .getMastheadManager()
                    .subscribe(mastheadObserver)
            )
        }
        // Same order as the event handlers: build orderState first, then derive the button
        // visibility from it.
        prepareEditionState(cid)
        updateSubscribeEnabled()
        val serviceObserver = ServiceSelectionObserver(
            Ref.ObjectRef<Service>().apply { element = currentService },
            cid,
            this
        )
        serviceSelectionObserver = serviceObserver
        // observeForever is not tied to a lifecycle, so onCleared removes this observer
        // explicitly.
        serviceState.observeForever(serviceObserver)
    }

    fun prepareEditionState(cid: String) {
        val orderState = OrderHelper.OrderState()
        orderState.cid = cid
        // A service chosen through serviceState takes precedence over the configured or default
        // service.
        val service = serviceState.value ?: currentService
        orderState.service = service
        orderState.issueInfo = service.cachedIssueInfo ?: createIssueInfo(service)
        // isLatest is true only when a subscription exists for this service and cid.
        orderState.isLatest = SubscriptionHelper.findSubscription(orderState.service, orderState.cid) != null
        this.orderState = orderState
    }

    fun loadHubItems(parent: Issue, extraEdition: EditionKind): ax.v_2<List<HubItem.Newspaper>> {
        // With edition switching on, supplements and regional editions are not listed, so an empty
        // list is returned.
        if (isEditionSwitchEnabled)
            return ax.v_2.l(emptyList())

        val isHeader: Boolean
        val filter = NewspaperFilterFactory.createDefault()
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
        // The filter uses the parent's own service only when its name resolves to a known service;
        // otherwise the filter keeps its default.
        if (parent.serviceName != null) {
            val service = ServiceLocator.getInstance().getServiceManager().getService(parent.serviceName)
            if (service != null) filter.setService(service)
        }
        filter.hubMode = true
        filter.setSort(if (appConfiguration.catalog.sortByOrder) {
            NewspaperFilter.Sort.Order
        } else {
            NewspaperFilter.Sort.Rate
        })
        val sorted = px.r_2(ServiceLocator.getInstance().getIssuesRepository().getNewspapers(filter)) { newspapers: List<Issue> ->
            if (ServiceLocator.getInstance().getAppConfiguration().hub.defaultSort) {
                newspapers.sortedWith(IssuesRepository.DefaultComparator())
            } else {
                when (sortOrder) {
                    AppConfiguration.HubSortOrder.Default -> newspapers.sortedWith(IssuesRepository.DefaultComparator())
                    AppConfiguration.HubSortOrder.Date -> newspapers.sortedWith(IssuesRepository.DateComparator())
                    else -> newspapers.sortedWith(
                        IssuesRepository.PriorityComparator().then(IssuesRepository.DefaultComparator())
                    )
                }
            }
        }
        val hubItems = px.r_2(sorted) { newspapers: List<Issue> ->
            newspapers.map { HubItem.Newspaper(it, true, isHeader, false) }
        }
        // Falls back to a default value on error
        return px.t_2(hubItems, HubItemsErrorFallback(), null)
    }

    fun awaitBundlesThen(element: () -> Unit) {
        try {
            // Drops any earlier pending wait, so only the most recent action can fire.
            requestDisposables.d()
            // Held in a variable so the action runs at most once, even though the combined stream
            // can emit success again on every later update.
            var previousAction: (() -> Unit)? = element
            bundleRepository.refresh()
            val combined = ax.p_2.f(
                bundleRepository.subscriptions,
                bundleRepository.purchasedBundles
            ) { res1: Resource<*>, res2: Resource<*> ->
                combineResources(res1, res2)
            }
                .l(bx.a_2.a())
            val observer = jx.k_2({ result: Resource<*> ->
                if (result.isSuccess()) {
                    previousAction?.invoke()
                    // Cleared after the first success, so later emissions of subscriptions or
                    // bundles do nothing.
                    previousAction = null
                }
            }, hx.a_2.e, hx.a_2.c)
            combined.d(observer)
            requestDisposables.b(observer)
        } catch (swallow: Exception) {
            r30.a_2.a.d(swallow)
            element()
        }
    }

    fun loadNewspaperDetails(cid: String?) {
        val issue = issuesRepository.getNewspaper(cid)
        val masthead = px.r_2(loadMasthead(currentService, cid)) { mh: Masthead ->
            mh?.let { ApiResponse(it) } ?: ApiResponse.Empty
        }
        val details = ax.v_2.x(
            issue,
            px.t_2(masthead, MastheadErrorFallback(), null)
        ) { newspaper: ApiResponse<Issue>, mastheadResponse: ApiResponse<Masthead> ->
            newspaper.value?.masthead = mastheadResponse.value
            newspaper
        }
        val observer = jx.d_2 { result: ApiResponse<Issue>?, error: Throwable? ->
            val newspaper = result?.value
            if (newspaper != null) {
                currentNewspaper.value = newspaper
                val newspaperTitle = newspaper.title ?: ""
                favoriteStatus.value = FavoriteStatus(newspaper.favorite, newspaperTitle, false)
                val service = currentService
                if (service != null && cid != null) {
                    val key = Pair(service, cid)
                    // Peeks at the cached value without subscribing.
                    val response = issueCache.subject(key).s()
                    val latestIssues = response.dataOrNull()
                    // Loads only when there are no cached issues and no load is already running,
                    // which avoids duplicate requests.
                    if (latestIssues.isNullOrEmpty() && response.isNotLoading()) {
                        issueCache.load(key, LatestIssuesLoadCallback(this))
                    }
                }
            }
        }
        details.d(observer)
        disposables.b(observer)
    }

    fun refreshTitleState(isConnected: Boolean) {
        if (isConnected) {
            val orderState = orderState
            if (orderState != null) {
                SubscriptionHelper.checkSubscriptionStatus(
                    orderState.service,
                    object : SubscriptionHelper.SubscriptionCallback {
                        override fun onFailure(message: String?) {
                            titleState.value = message ?: ""
                        }

                        override fun onSuccess() {
                            showSubscribeDialogState.value = true
                        }
                    }, orderState.cid, false, isConnected, true
                )
            }
        } else {
            // When offline, the subscription check is skipped and the dialog is shown directly.
            showSubscribeDialogState.value = true
        }
    }

    fun updateSubscribeEnabled() {
        orderState?.let {
            // Nothing changes until prepareEditionState has produced an order state.
            subscribeButtonVisible.value = it.isLatest
        }
    }

    fun isCanDownload(): Boolean {
        val issueInfo = orderState?.issueInfo
        val isFreeApp = appConfiguration.publicationDetails.isFreeApp
        val isCanDesktopPurchase = currentNewspaper.value?.free == true
        val isCanReadFree = issueInfo?.isFreeAccess() == true
        val isOpenFreeIssue = issueInfo != null && issueInfo.hasFreeIssues && issueInfo.freeIssuesCount > 0
        val cids: MutableList<String> = ArrayList()
        cid?.let { cids.add(it) }
        val currentIssue = currentNewspaper.value
        // The alternate cid goes to the front of the list, so access checks consider it first.
        if (currentIssue != null && currentIssue.hasAlternateCid()) {
            val alternateCid = currentIssue.alternateCid
            if (alternateCid != null) {
                cids.add(0, alternateCid)
            }
        }
        var isPurchased = false
        val bundle = bundleRepository
        if (issueInfo != null) {
            val rights = issueInfo.bundles
            if (rights != null) {
                for (right in rights) {
                    // Once one bundle right grants access, the remaining rights are not evaluated.
                    if (!isPurchased) {
                        isPurchased = bundle.bundles.s()?.data
                            ?.filter { it.productId == right.productId }
                            ?.hasAccess(cids, true) == true
                    }
                }
            }
        }
        // Missing subscription data counts as not subscribed.
        val onceSubscribed = bundle.subscriptions.s()?.data
            ?.hasActiveSubscription(cids, true, bundle.bundles.s().dataOrNull()) ?: false
        // An active subscription counts as purchased without checking bundles.
        val purchased = if (!onceSubscribed) {
            bundle.purchasedBundles.s()?.data?.hasAccess(cids, true) == true || isPurchased
        } else {
            true
        }
        val tapToEnlarge = issueInfo?.tapToEnlarge == true

        val noClickOnCoverMsg =
            appConfiguration.publicationDetails.coverClickMessage.isNotEmpty()

        // A download offer is shown only when no free, purchased, in-progress or cover-click path
        // applies. Any single one of them suppresses it.
        return !isFreeApp && !isDownloading && !isCanDesktopPurchase &&
                !isCanReadFree && !isOpenFreeIssue && !purchased &&
                !tapToEnlarge && !noClickOnCoverMsg
    }

    fun selectFirstPublication(
        editions: Resource<List<Issue>>?
    ) {
        // Loading, empty or failed results select nothing.
        if (editions !is Resource.Success) return
        if (editions.data.isEmpty()) return

        // The edition with the latest date is chosen. Its cid is stored even if null, but loading
        // only happens for a non-null cid.
        val firstCid = editions.data.sortedWith(compareByDescending { it.date }).first().cid
        cid = firstCid
        if (firstCid != null) {
            loadPublication(firstCid)
        }
    }

    fun selectFirstPublication() {
        val currentCid = cid
        // An already known cid is loaded directly, without querying the catalog.
        if (currentCid != null) {
            loadPublication(currentCid)
            return
        }
        val service = NewspaperUtils.getService()
        service?.let {
            val filter = NewspaperFilter(NewspaperFilter.Mode.LatestTorteNex)
            filter.setSort(NewspaperFilter.Sort.Date)
            filter.setService(it)
            filter.setDateRange(filter.dateRange)
            filter.setCountry(it.country)
            filter.latestOnly = true
            // The loader may return a result synchronously. A null result means the callback
            // handles selection later.
            val editions = CatalogLoader(null).load(filter, LatestTorteNexCallback(this))
            if (editions != null)
                selectFirstPublication(editions)
        }
    }

    fun loadServiceConfig() {
        // Uses the same service precedence as prepareEditionState.
        val issueInfoRequest = loadIssueInfo(serviceState.value ?: currentService)
        val observer = mx.b_2(ServiceConfigHandler(this), hx.a_2.e)
        issueInfoRequest.a(observer)
        disposables.b(observer)
    }

    enum class EditionKind {
        SUPPLEMENTS,
        REGIONAL_EDITIONS,
    }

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
