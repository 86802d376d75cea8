/*
 * Drives the publications hub screen: it prepares the current service, chooses a newspaper filter,
 * loads the matching issues through a caching loader, builds hub data off the main thread and
 * publishes it through LiveData. createPublicationsObservable runs ServiceSetupTask, which sets
 * serviceName and latestIssuesMode. loadPublications reads latestIssuesMode to pick its filter, so
 * calling it before setup finishes uses the default latest-issues mode. handleNewspapers passes
 * loaded issues to NewspaperHubLoader and delivers the result on the main thread, while
 * updateCache and updateHubItems merge per-title issues into the PublicationData already held in
 * hubLiveData.
 */
package app.hubstate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.catalog.CatalogViewModel
import app.catalog.load.FilterResultCache
import app.catalog.load.LatestIssuesRepository
import app.config.AppConfig
import app.config.AppSettings
import app.db2.NewspaperProvider
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.StringResolver
import app.downloads.data
import app.downloads.toLoading
import app.handlers.CompositeViewModel
import app.tortenex.TorteNexLoader
import app.notification.NotificationPermissionPrompt
import app.rx.RxExtensions
import catalog.BiConsumerAdapter
import catalog.CatalogLoader
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.share.ActionConsumer
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R
import feed.model.PublicationData

class PublicationsHubViewModel constructor(
    val resourcesManager: StringResolver,
    val showRequestNotificationPermissionUseCase: NotificationPermissionPrompt,
    private val userSettings: AppSettings,
    val appConfiguration: AppConfig,
    val newspaperProvider: NewspaperProvider,
    val serviceManager: ServiceManager
) : CompositeViewModel() {
    /**
     * Shared with StateResetTask, which disposes it just as onCleared does; once a
     * CompositeDisposable is disposed, RxJava disposes anything later added to it at once.
     */
    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Set by ServiceSetupTask from the service's thumbnail URLs and copied into
     * PublicationData.thumbnailUrl by NewspaperHubLoader; it stays null until setup has run.
     */
    var serviceName : String? = null
    private var _collection: Collection? = null

    /** The collection the home shows: the configured home collection until a tab or the picker selects another. */
    var selectedCollection: Collection?
        get() = _collection
        set(value) { _collection = value }

    /** The home's collections as the catalog loads them (the multiple-RSS home's tabs). */
    val currentCollection: androidx.lifecycle.LiveData<Resource<articles2.HomeFeed?>>
        get() = hubDataSource.collections

    /**
     * ReloadIfClosedLambda reloads the hub in every state except Opened, and StateResetTask puts
     * the state back to None.
     */
    enum class HubState {
        None,
        Opened,
        Closed
    }
    var state = HubState.None

    /** Whether the home screen was opened without its feed; null until the screen first sets it. */
    var noFeed: Boolean? = null
    /** Set by the home: with its feed hidden it lists each title with its own latest issues, which
     *  HubLoadLambda then loads title by title (it reads this as pendingFlag). */
    var hideFeed: Boolean
        get() = pendingFlag == true
        set(value) { pendingFlag = value }

    var favoritesOnly: Boolean? = null
    /**
     * Loader for the first hub issue's cid, kept across results while that cid stays the same;
     * onCleared disposes both of its subscriptions.
     */
    private var lastSelectedPublication: TorteNexLoader? = null
    var pendingFlag: Boolean? = null

    private val favoritesFilterEnabled: Boolean = appConfiguration.onboardingSettings.isOnboardingSupported

    private val newspaperLoader = FilterResultCache(null)
    /**
     * The page size comes from an integer resource; the same repository is handed to each
     * TorteNexLoader and is cleared by resetHub and onCleared.
     */
    val latestIssuesPaging = LatestIssuesRepository(
        resourcesManager.context.resources.getInteger(R.integer.publications_latest_issues_count),
        2
    )


    val sortOrder = appConfiguration.oemBuildParams.publicationDetailsSupplementsSort
    /**
     * Opens the catalog while the view model is built and, only if a service is current at that
     * moment, starts loading its collections into currentCollection.
     */
    private val hubDataSource = CatalogViewModel(resourcesManager, appConfiguration).apply {
        openCatalog("", null, null)
        serviceManager.currentService()?.run {
            disposables.add(RxExtensions.subscribeQuietly(loadCollections(this, null)))
        }
    }
    /**
     * Starts true until ServiceSetupTask replaces it; it selects the LatestTorteNex filter in
     * loadPublications and sets the flag given to each hub item.
     */
    var latestIssuesMode = true

    val allSectionEnabled = PubHubConfiguration.oem_home.items.firstOrNull()?.type == Type.All

    val hubLiveData = MutableLiveData<Resource<PublicationData>>()
    val rssFeedController = CatalogLoader(resourcesManager)
    val rssFeedLiveData: MutableLiveData<Resource<MutableList<String>>> = MutableLiveData()
    val stateLiveData = MutableLiveData<PermissionState>()
    /**
     * Posted only for the first result of an empty hub, and true when that result holds more than
     * one issue.
     */
    val hasMultipleIssues = MutableLiveData<Boolean>()

    val countLiveData = MutableLiveData<Int>()

    /** The hub's newspapers, once loaded. */
    val newspapers: List<HubItem.Newspaper>?
        get() = hubLiveData.value?.data?.newspapers

    
    /**
     * Releases this view model's subscriptions, the feed controller's subscriptions and client,
     * both issue caches and the selected publication's subscriptions, then runs the base class
     * cleanup.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
        rssFeedController.run {
            disposables.dispose()
            catalogClient.clear()
        }
        newspaperLoader.clear()
        latestIssuesPaging.clear()
        lastSelectedPublication?.run {
            subscriptions.dispose()
            loadSubscriptions.dispose()
        }

        super.onCleared()
    }

    // Sets up the current service in the background and retries through the error handler
    fun createPublicationsObservable(): io.reactivex.Completable {
        // Service setup runs through the scheduler io.reactivex.schedulers.Schedulers.io(), and errors are routed to
        // HubErrorHandler.
        val completable = io.reactivex.Completable.fromAction(ServiceSetupTask(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // Each time the publisher returned by HubErrorHandler emits, the Completable resubscribes
        // and ServiceSetupTask runs again; when that publisher completes or fails, the retrying
        // ends.
        return completable.retryWhen { errors ->
            HubErrorHandler(this).invoke(errors) as org.reactivestreams.Publisher<*>
        }
    }

    // Loads the feed titles when the publications RSS feed is configured and posts them on rssFeedLiveData
    fun loadRssFeed() {
        if (appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.PublicationsRSSFeed) {
            rssFeedLiveData.value = Resource.Empty(false)
            val completion = { resource: Resource<MutableList<String>> ->
                rssFeedLiveData.postValue(resource)
            }
            rssFeedController.run {
                // Reads the service through AppRoot's service manager, not the injected one; with
                // no current service, nothing loads after the empty value is set.
                AppRoot.instance.serviceManager.currentService()?.let { service ->
                    val observer = io.reactivex.internal.observers.BiConsumerSingleObserver(BiConsumerAdapter { _, _ -> @Suppress("UNCHECKED_CAST") completion(titlesResource as Resource<MutableList<String>>) })
                    loadTitles(service).subscribe(observer)
                    disposables.add(observer)
                }
            }
        }
    }


    fun loadPublications() {
        val service = serviceManager.currentService() ?: return
        // The title comes from a string resource and falls back to the placeholder resource when
        // the first one is empty.
        val titleColorHexString = resourcesManager.getString(R.string.newspaper_details_label)
            .takeUnless { it.isEmpty() }
            ?: resourcesManager.getString(R.string.newspaper_details_label_placeholder)
        
        // When the first configured home item's cid filter is All, cid filtering is turned off for
        // titles and supplements; with no items it stays on.
        val isBoth = PubHubConfiguration.oem_home.items.firstOrNull()?.cidFilter is CidFilter.All
        
        // Cases are checked in order, so latest-issues mode wins over favorites: with
        // latestIssuesMode false, onboarding supported and news feed API None, the filter is
        // Favorites sorted by Order.
        val filter = when {
            latestIssuesMode -> NewspaperFilter(NewspaperFilter.ViewMode.LatestTorteNex).apply {
                setSortOrder(NewspaperFilter.SortOrder.Date)
            }
            favoritesFilterEnabled -> NewspaperFilter(NewspaperFilter.ViewMode.Favorites).apply {
                setSortOrder(
                    when (appConfiguration.oemBuildParams.newsFeedApi) {
                        AppConfig.NewsFeedApi.None -> NewspaperFilter.SortOrder.Order
                        else -> NewspaperFilter.SortOrder.Date
                    }
                )
            }
            else -> NewspaperFilter(NewspaperFilter.ViewMode.All).apply {
                setSortOrder(NewspaperFilter.SortOrder.Order)
            }
        }.apply {
            setService(service)
            setTitle(titleColorHexString)
            setServiceId(service.getServiceId())
            applyCidFilter = !isBoth
            applyCidFilterToSupplements = !isBoth
        }
        
        // loadFilter can return a result directly as well as through the callback, and either way
        // the result goes to handleNewspapers.
        newspaperLoader.loadFilter(filter) { resource: Resource<List<Issue>> ->
            handleNewspapers(resource, filter)
        }?.run { handleNewspapers(this, filter) }
    }

    /** Loads the hub's publications and, when the RSS feed is configured, its feed titles. */
    fun loadContent() {
        loadPublications()
        loadRssFeed()
    }

    /**
     * The permission state becomes ready at once, not after loading ends.
     */
    fun reloadPublications() {
        newspaperLoader.clear()
        loadPublications()
        stateLiveData.value = PermissionState.ReadyState()
    }


    @Synchronized
    fun updateCache(resource: Resource<List<Issue>>, serviceAndCid: Pair<Service, String>) {
        // Ignores results for a service that is no longer the current one.
        if (serviceAndCid.first != serviceManager.currentService()) return

        if (resource is Resource.Error) {
            hubLiveData.value = Resource.Error("", true)
        }
        if (resource is Resource.Success) {

            val hubData = hubLiveData.value.data

            if (hubData == null) {
                hubLiveData.value = Resource.Error("", true)
            } else {
                hubData.latestIssues.put(serviceAndCid.second, resource.data.map { HubItem.Newspaper(it, false) })
                // Publishes only once every hub newspaper's cid has an entry: with three titles,
                // the first two results are stored silently and the third publishes success.
                if (hubData.newspapers.all { hubData.latestIssues.get(it.newspaper.cid) != null }) {
                    hubLiveData.value = Resource.Success(hubData, false)
                }
            }
        }
    }

    /**
     * Sets the hub data's issues from the resource and republishes the resource's status with that
     * hub data; with no hub data yet, withData receives null.
     */
    fun updateHubItems(resource: Resource<List<Issue>>) {
        var list: List<Issue>? = resource.data
        val hubData = hubLiveData.value?.data

        list?.run {
            val isFavoritesMode = (hubData?.newspapers?.size ?: 0) > 1
            hubData?.run {
                if (appConfiguration.onboardingSettings.isOnboardingSupported) {
                    // Keeps one issue per title when that still leaves more than one
                    val filteredResult = list!!.distinctBy { it.cid }
                    // For example, issues with cids X, X and Y reduce to two and replace the list,
                    // while X and X reduce to one, so both issues are kept.
                    if (filteredResult.size > 1) {
                        list = filteredResult
                    }
                }
                // The item flag is true unless the hub is in latest-issues mode with at most one
                // newspaper.
                issues = list!!.map {
                    HubItem.Newspaper(it, !latestIssuesMode || isFavoritesMode)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        hubLiveData.value = resource.withData(hubData) as Resource<PublicationData>
    }

    /**
     * Unlike reloadPublications, it keeps newspaperLoader's cache but clears latestIssuesPaging,
     * and it empties the feed controller's resources before reloading the feed.
     */
    fun resetHub() {
        latestIssuesPaging.clear()
        loadPublications()
        stateLiveData.value = PermissionState.ReadyState()
        rssFeedController.run {
            catalogResource = Resource.Empty()
            titlesResource = Resource.Empty()
        }
        loadRssFeed()
    }


    private fun handleNewspapers(resource: Resource<List<Issue>>, filter: NewspaperFilter) {
        resource.data?.run {
            // First result for an empty hub: prepare issue dates and content observation
            if (hubLiveData.value?.data?.newspapers.isNullOrEmpty()) {
                hasMultipleIssues.postValue(size > 1)
                firstOrNull()?.run {
                    // Reuses the existing loader when the first issue's cid matches its own;
                    // otherwise, or when there is no loader yet, creates one for that cid.
                    lastSelectedPublication = lastSelectedPublication?.cid.takeIf {
                        it == cid
                    }?.let {
                        lastSelectedPublication
                    } ?: TorteNexLoader(cid, latestIssuesPaging)
                }
                val newsFeedApi = appConfiguration.oemBuildParams.newsFeedApi
                if (newsFeedApi != AppConfig.NewsFeedApi.PublicationsRSSFeed &&
                    newsFeedApi != AppConfig.NewsFeedApi.None
                ) {
                    // Whenever the catalog content changes, selectedCollection becomes the
                    // collection whose id matches the configured home collection id, or null when
                    // none matches.
                    hubDataSource.contentLiveData.observeForever(
                        Observer { resource -> _collection = resource.data?.firstOrNull { it.collectionId == appConfiguration.oemBuildParams.homeCollectionId } }
                    )
                }
            }

            // Functions.ON_ERROR_MISSING sends any error to RxJava's global error handler, wrapped
            // in OnErrorNotImplementedException.
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                ActionConsumer(2, HubDataLoadedLambda(this@PublicationsHubViewModel)),
                io.reactivex.internal.functions.Functions.ON_ERROR_MISSING
            )
            // Hub data is built on the scheduler io.reactivex.schedulers.Schedulers.computation() and delivered on the scheduler
            // io.reactivex.android.schedulers.AndroidSchedulers.mainThread(). The subscription is tracked so onCleared disposes it.
            io.reactivex.Single.fromCallable(NewspaperHubLoader(this@PublicationsHubViewModel, this, filter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
            disposables.add(observer)

        } ?: run {
            // Reached when the resource has no data: Loading keeps the current hub data but marks
            // it as loading, Error replaces it with an error, and other states leave hubLiveData
            // unchanged.
            when (resource) {
                is Resource.Loading -> hubLiveData.value = hubLiveData.value.toLoading
                is Resource.Error -> hubLiveData.value = Resource.Error("", true)
                else -> {}
            }
        }

    }
}
