/*
 * Keeps the hub's state for Home or the local store and rebuilds its sections. initialize() hands
 * this view model to the catalog listener and two event-bus handlers. refresh() only flags loading
 * and asks the catalog to reload. buildSections() zips the filter's titles with the recommended
 * titles, writes the rows to homeState and the filter data to filterLiveData, and clears the
 * loading flags on success or failure. The puzzles collector started at construction fills
 * puzzlesState, which the next build folds in. Navigation and messages go through two buffered
 * channels read by the fragment, and every Rx subscription lands in disposables.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browse.CompositeAnalyticsTracker
import app.catalog.load.CaptionedCardManager
import app.catalog3.Category
import app.catalog.ui.FilterButtonItem
import app.catalog4.CatalogRepository
import app.config.AppConfig
import app.config.AppSettings
import app.db2.NewspaperProvider
import app.downloads.Event
import app.downloads.Resource
import app.downloads.ServiceReachability
import app.downloads.StringResolver
import app.featured.FeaturedContentRepository
import app.geo2.StatusItem
import app.hotspot.HotspotManager
import app.notification.NotificationPermissionPrompt
import app.settings2.SyncTracker as SettingsRepository
import app.trial.TrialServices
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.theborneopost.android.R
import banners.BannerRegistry
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import dalravan.HotSpotConfigSource
import java.util.Date
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import permissions.PermissionHelperWrapper
import permissions.PermissionType
import puzzle.repository.PuzzleRepository
import ixrotor.PopupBase

/**
 * View model of the publications hub (Home and the local store): keeps the hub's filters, rebuilds
 * the sections when the catalog reports a change, and hands one-off events to the fragment.
 */
class HubViewModel(
    val appConfig: AppConfig,
    val booksRepository: CatalogRepository,
    val resourcesManager: StringResolver,
    val permissionHelper: PermissionHelperWrapper,
    val captionedCardManager: CaptionedCardManager,
    val deepLinkResolver: DeepLinkResolver,
    val notificationPrompt: NotificationPermissionPrompt,
    val trialServices: TrialServices,
    val settingsRepository: SettingsRepository?,
    val dalraVanUseCases: HotSpotConfigSource,
    val appSettings: AppSettings,
    val featuredContentRepository: FeaturedContentRepository,
    val puzzlesRepository: PuzzleRepository?,
    val serviceManager: ServiceManager,
    val serviceReachability: ServiceReachability,
    val hotzoneController: HotspotManager,
    val analyticsTracker: CompositeAnalyticsTracker,
    val newspaperProvider: NewspaperProvider,
    val bannerRegistry: BannerRegistry
) : ViewModel(), FilterSource {

    enum class Screen { HOME, LOCAL_STORE }

    /** The local store's filter with the filter buttons built for it. */
    data class LocalStoreFilters(val filter: NewspaperFilter, val filterItems: List<FilterButtonItem>)

    /** Navigation and dialogs the hub asks its fragment for. */
    sealed class HubEvent {
        class OnFilterClicked(val filter: NewspaperFilter) : HubEvent()
        class OnSearchClicked(val filter: NewspaperFilter) : HubEvent()
        class OpenOrder(val orderId: String?, val filter: NewspaperFilter?, val date: Date?) : HubEvent()
        class OpenDocument(val document: featured.dto.DocumentResponse.DocumentInfo) : HubEvent()
        class OpenDeepLink(val itemId: String, val deepLinkItem: DeepLinkItem?) : HubEvent() {
            val deepLink: DeepLinkItem? get() = deepLinkItem
            /** The link itself: the hub's link click hands DeepLinkAction the link's url as its item id. */
            val url: String get() = itemId
        }
        class OpenProduct(val productId: String?, val showError: Boolean) : HubEvent()
        /**
         * checkTrialEligibility() always passes false for isPremiumAvailable, so events from that
         * path have isUnlimited false and isLong equal to the server's eligible flag.
         */
        class OpenFreeTrial(val isEligible: Boolean, val isPremiumAvailable: Boolean) : HubEvent() {
            /** Premium is already the user's: the dialog says the reading is unlimited. */
            val isUnlimited: Boolean get() = isPremiumAvailable
            /** The trial may be taken: the payment options open on their long list. */
            val isLong: Boolean get() = isEligible
        }
        class RequestPermissions(val permissions: List<PermissionType>) : HubEvent()
        class HotzoneStatusChanged(val status: StatusItem) : HubEvent()
    }

    /** One-off effects that the fragment collects while it is started. */
    sealed class Effects {
        class ShowMessage(val messageResId: Int) : Effects()
        class ShowErrorMessage(val messageResId: Int, val retryBlock: (() -> Unit)? = null) : Effects()
        class NavigateToSignIn(val authSrc: String?, val loginValue: String?) : Effects()
        class NavigateToPublication(val guid: String, val isWeather: Boolean, val authSrc: String?, val source: String?) : Effects()
        class StartActivationFlow(val productId: String, val orderId: String?) : Effects()
        class OpenUrlForAuthorization(val service: Service) : Effects()
        object RefreshList : Effects()
        class LoadMyLibrary(val alertMessageResId: Int) : Effects()
    }

    /**
     * Read again by screen on every access, so screen follows later changes; false, the default,
     * means LOCAL_STORE.
     */
    var isHome = false
    val screen: Screen get() = if (isHome) Screen.HOME else Screen.LOCAL_STORE

    /**
     * Also exposed as uiState; buildSections() writes it with postValue because its subscription
     * may deliver off the main thread.
     */
    override val filterLiveData = MutableLiveData<FilterSource.FilterData>()
    private val popupState = MutableLiveData<PopupBase>()
    /**
     * Returns the mutable holder itself, so callers can set the popup as well as observe it.
     */
    override fun getScreenState(): MutableLiveData<PopupBase> = popupState

    /** The filter data the hub shows (categories, countries, languages, regions, buttons). */
    val uiState: MutableLiveData<FilterSource.FilterData> get() = filterLiveData
    val toolbarButtons = MutableLiveData<List<FilterButtonItem>>()
    /**
     * Posted at the end of every build, whether it succeeded or failed, so observers learn that a
     * refresh finished.
     */
    val refreshEvent = MutableLiveData<Event<Unit>>()
    val locationRequest = MutableLiveData<Boolean>()
    /**
     * True from refresh() until a buildSections() run ends; it starts false.
     */
    val isLoading = MutableLiveData(false)

    /**
     * Starts Empty: until it holds data, resolveFilter() falls back to all publications and the
     * filter data carries no filter buttons.
     */
    var localStoreFilters: Resource<LocalStoreFilters> = Resource.Empty(false)
    var hasHotzone = false
    /**
     * Set by refresh() and cleared by every finished build, including builds that refresh() did
     * not start.
     */
    var isRefreshing = false

    // Kept until the fragment collects them: an event sent while its view is being created (the
    // launch's product or permissions) is not lost before the collector starts.
    private val eventFlow = kotlinx.coroutines.channels.Channel<HubEvent>(kotlinx.coroutines.channels.Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to only one collector, once; two collectors would split the
     * events between them.
     */
    val events: kotlinx.coroutines.flow.Flow<HubEvent> = eventFlow.receiveAsFlow()
    private val effectFlow = kotlinx.coroutines.channels.Channel<Effects>(kotlinx.coroutines.channels.Channel.BUFFERED)
    val effects: kotlinx.coroutines.flow.Flow<Effects> = effectFlow.receiveAsFlow()

    /** The filter panel as the hub shows it; visible is whether the panel is open. */
    data class FilterState(val visible: Boolean)

    val filterState = kotlinx.coroutines.flow.MutableStateFlow(FilterState(false))

    /** Called once the fragment has set [isHome]. */
    fun initialize() {
        // Each call adds two more bus subscriptions to disposables, so a second initialize() makes
        // every bus event reach its handler twice.
        booksRepository.setListener(SectionsRebuildHandler(this))
        // The catalog's titles arrive (or the service changes): the sections are built again.
        disposables.add(app.cache4.ServiceLocator.toObservable(app.events2.CatalogItemsLoadedEvent::class.java).subscribe(ReloadOnEvent(this)::invoke))
        disposables.add(app.cache4.ServiceLocator.toObservable(app.events2.ServicePairEvent::class.java).subscribe(ReloadOnSignal(this)::invoke))
        // Sent through handleEvent, so the buffered channel holds the request until the fragment
        // starts collecting.
        if (notificationPrompt.shouldRequestNotifications()) {
            handleEvent(HubEvent.RequestPermissions(listOf(PermissionType.PUSH)))
        }
    }

    fun handleEvent(event: HubEvent) {
        // The send runs in viewModelScope; once the view model is cleared that scope is cancelled
        // and further events are not delivered.
        viewModelScope.launch { eventFlow.send(event) }
    }

    /** The filter the hub's sections are built for: the local store's, or all publications. */
    fun resolveFilter(): NewspaperFilter = localStoreFilters.data?.filter ?: NewspaperFilters.allFilter()

    /** The hub's sections as last built: the catalog's titles for the hub's filter, as one grid. */
    val homeState = kotlinx.coroutines.flow.MutableStateFlow<Resource<List<HubItemView<*>>>>(Resource.Empty(false))
    /**
     * Empty while homeState has no data, including after a failed first build.
     */
    val sections: List<HubItemView<*>> get() = homeState.value.data ?: emptyList()

    /** The puzzles carousel as the puzzles repository last served it. */
    val puzzlesState = kotlinx.coroutines.flow.MutableStateFlow<Resource<app.games.dto.PuzzleCarousel>>(Resource.Empty(false))

    /** The game a tapped puzzle opens, once its web address is built (the hub navigates to it). */
    val reachabilityState = kotlinx.coroutines.flow.MutableStateFlow<Resource<com.evsanor.pressreader.android.core.puzzles.model.GameWebItem?>>(Resource.Empty(false))

    /** The sponsor's co-branding as the hotspot configuration last gave it (or its failure). */
    var dalraVanState: Result<app.config4.DalraVanConfiguration?>? = null
    val isDalraVanLoading = MutableLiveData(false)

    /** The hotzone status the hub last heard of. */
    val statusSubject: io.reactivex.subjects.BehaviorSubject<app.geo2.StatusItem.Status> = io.reactivex.subjects.BehaviorSubject.create()

    /** The thumbnail server's URL for the current service, as the books availability check last read it. */
    var searchQuery: String? = null
    var booksAvailable: Boolean? = null

    /** Builds the sections from the catalog and asks the fragment to redraw them; callable from any thread.
     *  In the order of the hub's configuration: the recommended (featured) titles, the catalog's titles
     *  as one grid, the puzzles and the category buttons; a row the catalog has no data for is left out. */
    fun buildSections() {
        // Resolved once, so the titles, categories, grid and filter data of this build all use the
        // same filter even if localStoreFilters changes meanwhile.
        val filter = resolveFilter()
        val sections = PubHubConfiguration.pubHubConfiguration.items
        // Only a Recommended item in the configuration yields a featured filter, titled by the
        // recommended string and sorted by that item's sort.
        val recommended = sections.firstOrNull { it.type == Type.Recommended }?.let {
            NewspaperFilter(NewspaperFilter.ViewMode.Featured, resourcesManager.getString(R.string.recommended), it.sort.toNewspaperFilterSortType())
        }
        // Without such an item a Single of an empty list is zipped instead, so zipWith still emits
        // one pair and the featured row is left out.
        val featured = recommended?.let { newspaperProvider.getNewspapers(it) } ?: io.reactivex.Single.just(emptyList())
        // zipWith waits for both loads, and an error from either goes to the error branch; no
        // scheduler is set, so the callbacks run on the thread the provider emits on.
        disposables.add(newspaperProvider.getNewspapers(filter).zipWith(featured) { titles, featuredTitles -> titles to featuredTitles }.subscribe({ (titles, featuredTitles) ->
            val featuredRow = if (recommended == null || featuredTitles.isEmpty()) emptyList()
                else listOf(HubItemView.FeaturedPublications(featuredTitles.map { HubItem.Newspaper(it) }, recommended, false))
            // Read synchronously inside the callback for the same filter, and shared by the
            // category row and the filter data.
            val categories = newspaperProvider.getCategories(filter, false, false)
            // Rows in order: featured (0 or 1), the grid (always 1, even with no titles), puzzles
            // (0 or 1), categories (0 or 1). For example, with no Recommended item and no carousel
            // yet, the list is the grid plus at most the categories row.
            homeState.value = Resource.Success(featuredRow + listOf(HubItemView.PublicationsGrid(titles.map { HubItem.Newspaper(it) }, filter, false)) + puzzlesSection() + categoriesSection(categories))
            // The toolbar's filter buttons (categories, countries, languages) choose among the catalog's, as the list's search does.
            filterLiveData.postValue(FilterSource.FilterData(categories, newspaperProvider.getLocalPublications(filter), newspaperProvider.getTopPublications(filter), null, localStoreFilters.data?.filterItems))
            isRefreshing = false
            isLoading.postValue(false)
            refreshEvent.postValue(Event(Unit))
        }, {
            // On failure homeState keeps its previous value, so the last sections stay shown,
            // while the loading flags and refreshEvent are updated as on success.
            app.logging.Logger2.logError(it)
            isRefreshing = false
            isLoading.postValue(false)
            refreshEvent.postValue(Event(Unit))
        }))
    }

    /** The puzzles row (after the publications, as the hub's configuration orders them): each game
     *  with its issues and the state of the first one; none until the carousel has arrived. */
    private fun puzzlesSection(): List<HubItemView<*>> {
        // A puzzles state without data gives no row.
        val carousel = puzzlesState.value.data ?: return emptyList()
        return listOf(HubItemView.Puzzles(carousel.gameTitles.map { title ->
            val issues = carousel.titleIssues[title.id]
            // The state is looked up in issueStates by the first issue's id as a string; a title
            // missing from titleIssues gets null issues and a null state.
            HubItem.Puzzle(title, issues, issues?.firstOrNull()?.let { carousel.issueStates?.get(it.id.toString())?.status })
        }))
    }

    /** The category buttons (when the configuration names them): the catalog's categories of the hub's titles. */
    private fun categoriesSection(categories: List<Category>): List<HubItemView<*>> {
        // No CategoryButtons item in the configuration, or no categories for the filter, means no
        // row.
        val section = PubHubConfiguration.pubHubConfiguration.items.firstOrNull { it.type == Type.CategoryButtons } ?: return emptyList()
        if (categories.isEmpty()) return emptyList()
        // Sorted by the configured item's sort; each category then becomes its own button item.
        return listOf(HubItemView.Categories(NewspaperFilters.sortCategories(categories, section.sort.toNewspaperFilterSortType()).map { HubItem.Category(it) }))
    }

    /** Reloads the catalog; its listener rebuilds the sections when the data arrives. */
    fun refresh() {
        isRefreshing = true
        isLoading.postValue(true)
        // Nothing here rebuilds the sections; isLoading stays true until a buildSections() run
        // ends.
        booksRepository.refresh()
    }

    fun reloadCatalog() = refresh()

    /** Once a refresh ends, the sections are built again for the hub's filter (its arguments and the
     *  magazines/newspapers labels name no section of the built hub). */
    @Suppress("UNUSED_PARAMETER")
    fun loadFromArguments(args: android.os.Bundle, magazines: String, newspapers: String) = buildSections()

    /** The library's subscribed titles come with the catalog, so loading them reloads it. */
    fun loadMyLibrarySub() = refresh()

    /** Whether the view model runs the trial check; no configuration names it, so it is off. */
    val useServiceTrial: Boolean get() = false

    /**
     * Reloads whatever the permission outcome, since the method receives no result to tell grant
     * from denial.
     */
    fun onLocationPermissionResult() = refresh()

    companion object {
        /** Books availability is known: it is kept and the sections are built again. */
        fun refreshPublications(viewModel: HubViewModel, isBooksAvailable: Boolean) {
            viewModel.booksAvailable = isBooksAvailable
            // buildSections() is called directly, not through refresh(), so isLoading is not set
            // first.
            viewModel.buildSections()
        }
    }

    /** Subscriptions that end with the view model. */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        // The puzzles carousel loads once (after the fields its sink sets); the sink rebuilds the sections.
        viewModelScope.launch { PuzzlesCollector(this@HubViewModel).collect() }
    }

    /**
     * clear() disposes every subscription but keeps the container open, so a later add still
     * subscribes.
     */
    override fun onCleared() = disposables.clear()

    /** The thumbnail server's base URL, as the catalog last picked it. */
    val baseUrl: String? get() = app.catalog2.ServiceUrls.baseUrlSubject.value

    /** The category the hub's category strip shows as selected. */
    class FilterCache { var selectedCategory: NewspaperFilter? = null }
    val filterCache = FilterCache()

    /** No configuration names home editing, so the edit button stays hidden. */
    val canEditHome: Boolean get() = false

    fun startActivationFlow(productId: String) {
        // trySend returns at once: with the buffer full the effect is dropped instead of waiting,
        // unlike handleEvent's suspending send.
        effectFlow.trySend(Effects.StartActivationFlow(productId, null))
    }

    /** Asks the server for the current service's trial; no source here names premium availability, so it is false. */
    fun checkTrialEligibility() {
        // Without a current service nothing is asked and no OpenFreeTrial event follows.
        val service = serviceManager.getCurrentService() ?: return
        // The result is handled on the main thread; a failed check raises no event, as its error
        // consumer is empty.
        disposables.add(app.catalog2.TrialEligibilityService.fetchTrialEligibility(service)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ handleEvent(HubEvent.OpenFreeTrial(it.eligible, false)) }, {}))
    }
}
