/*
 * A fragment that shows a filtered publications catalog, setting up its view model once from the
 * "filter" argument and wiring the list, toolbar, filter panel and hotspot button to it. onAttach
 * pulls dependencies from AppRoot, and onViewCreated picks the data source behind
 * viewModel.searchResult: book results, an Rx issue search, or the search repository's live data.
 * Every change of searchResult, and every setLayoutMode call, re-renders the list from the latest
 * Resource. New pages are appended to the adapter's current items, while offset 0 starts the list
 * over. The view model outlives the view, so recreated views reuse the same search state.
 */
package com.evsanor.pressreader.android.publications.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.ConsumerFunctionHolder
import app.cache4.ServiceLocator
import app.catalog.sendDefaultCatalog
import app.catalog.ui.FilterButtonItem
import app.catalog.ui.LayoutMode
import app.config.AppConfig
import app.di5.AppRoot
import app.di5.AppContainer
import app.downloads.Resource
import app.events2.CatalogItemsLoadedEvent
import app.feed.CatalogUpdateListener
import app.hotspot.HotspotManager
import app.publications.hub.loadDalraVan
import app.publications.hub.FilterRefreshAction
import app.publications.hub.FilterRefreshCompletedAction
import app.publications.hub.FilterSource
import app.publications.hub.HubItemsBuilder
import app.publications.hub.PublicationsHubViewModel
import app.publications.hub.SearchResultMapper
import app.publications.hub.SearchResultState
import app.ui2.PageContent
import app.ui2.applyStatus
import app.utils.ViewVisibility
import viewutils.ViewUtils
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import publications.callbacks.BannerVisibilityListener
import publications.callbacks.ClickDispatcher
import publications.callbacks.DialogClickListener
import publications.callbacks.FilterSelectionListener as FilterViewListener
import publications.callbacks.ListDalraVanUpdater
import publications.callbacks.ListOffsetOrRefreshAction
import publications.callbacks.ListViewReadyListener
import publications.callbacks.PublicationsCallback
import publications.callbacks.RouterOrListProvider
import publications.callbacks.ToolbarActionHandler
import publications.callbacks.PublicationsListReloadLambda

class PublicationsListFragment : BasePublicationsFragment() {
    /**
     * Assigned in onAttach and used in onViewCreated to build the view model, so onAttach must run
     * first.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var hotzoneController: HotspotManager
    lateinit var trackingHelper: AppConfig

    /**
     * Nulled in onDestroyView, so every use goes through a safe call.
     */
    var publicationsListView: PublicationsListView? = null
    private var hotSpotButton: HotSpotFloatingButton? = null

    lateinit var viewModel: PublicationsHubViewModel

    /**
     * Changed only through setLayoutMode, which also re-renders the list.
     */
    var layoutMode = LayoutMode.Grid
        private set

    /**
     * viewModel is lateinit, so calling this before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override fun getScreenName() = viewModel.serviceToken

    override fun getPublicationsViewModel(): FilterSource = viewModel

    override fun observeData() = Unit

    /**
     * Binds the toolbar from the latest search data, passing the filter buttons only when
     * expanded. It falls back to the base toolbar only when there is no result yet or it is Empty;
     * a non-Empty result with null data leaves the toolbar unchanged.
     */
    override fun updateToolbar(filterHoles: List<FilterButtonItem>?, isExpanded: Boolean) {
        val resource = viewModel.searchResult.value
        if (resource != null && resource !is Resource.Empty<*>) {
            val data = resource.data
            if (data != null) {
                toolbar?.bind(
                    viewModel,
                    data.filter,
                    data.countries,
                    data.categories,
                    data.languages,
                    data.regions,
                    if (isExpanded) filterHoles else null,
                    if (parentFragment?.arguments?.containsKey("IS_HOME") == true) PageContent.HOME else PageContent.EXPLORE,
                    data.customCategories,
                    data.bookCategories ?: emptyList(),
                    data.hideFilters
                )
            }
        } else {
            super.updateToolbar(filterHoles, isExpanded)
        }
    }

    override fun reloadPublications() = Unit

    /**
     * Stores the mode, then rebuilds the list from the current searchResult value, and is also
     * used as the render step for each new result. It needs a live view and a non-Empty result,
     * and it draws items only for Success.
     */
    fun setLayoutMode(mode: LayoutMode) {
        layoutMode = mode
        val view = view
        val res = viewModel.searchResult.value
        if (view != null && res != null && res !is Resource.Empty<*>) {
            if (res is Resource.Success<*>) {
                // Items of type 16 are dropped from the adapter's current list before merging; a
                // missing or non-PublicationsAdapter adapter, or a first page (offset 0, which a
                // search run again also is), yields an empty list.
                val items: List<HubItemView<*>> = (publicationsListView?.itemsRecycler?.adapter as? PublicationsAdapter)?.currentList
                    ?.takeIf { res.data?.offset != 0 }
                    ?.filter {
                        (it as HubItemView<*>).type != 16
                    }
                    ?: ArrayList()
                // Order is the optional DalraVan header, then already shown items, then the new
                // page. For example, with a header config, offset 20, 20 kept items and 10
                // newspapers, this gives 31 items; with offset 0 it gives 11.
                val mergedItems =
                    (res.data?.dalraVanConfiguration?.let {
                        listOf(HubItemView.DalraVan(it))
                    } ?: emptyList()) + items + (res.data?.newspapers ?: emptyList())

                publicationsListView?.showItems(
                    mergedItems,
                    viewModel.query,
                    viewModel.searchRepository.filter.viewMode
                )
                requireActivity().sendDefaultCatalog(viewModel.searchRepository.filter, null)

                // The "showPopupOnMissingContent" argument turns an empty result into a dialog
                // that cannot be dismissed by tapping outside it; it closes only through its OK
                // button.
                if (mergedItems.isEmpty() && args.getBoolean("showPopupOnMissingContent", false)) {
                    AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setMessage(getString(R.string.deeplink_content_not_found))
                        .setPositiveButton(
                            requireActivity().getString(R.string.btn_ok),
                            DialogClickListener(0, this)
                        )
                        .show()
                }
            }
            // Applied for any non-Empty resource on the first page, so loading and error states
            // reach the status view even when no items were drawn.
            if (res.data?.offset == 0) {
                val statusPublicationsListLoadingStatusView = view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)
                res.applyStatus(statusPublicationsListLoadingStatusView, null)
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each dependency comes from the application-wide AppRoot component rather than from
        // fragment arguments.
        val component = AppRoot.getInstance()
        viewModelProvider = component.viewModelFactoryProvider.get()
        val hotzoneController = component.getHotspotManager()
        // Dagger's checkNotNull throws a NullPointerException here if the component returns null,
        // so the failure shows at attach time and not later.
        dagger.internal.Preconditions.checkNotNull(hotzoneController)
        this.hotzoneController = hotzoneController
        val trackingHelper = component.getConfig()
        dagger.internal.Preconditions.checkNotNull(trackingHelper)
        this.trackingHelper = trackingHelper
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_publications_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        publicationsListView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.applyInsets(view, 1, true)
        // Scoped to this fragment's own viewModelStore, so the same instance survives view
        // recreation and configuration changes.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsHubViewModel::class.java)
        // Without a "filter" argument all setup is skipped and the fragment relies on whatever
        // state the view model already holds.
        val filter = args.getParcelable<NewspaperFilter>("filter")
        if (filter != null) {
            val haveIssues = args.getBoolean("haveIssues")
            val onlyTitles = args.getBoolean("onlyTitles")

            // The view model is set up only once, from the filter passed in the arguments
            if (viewModel.filter == null) {
                // This changes the argument's filter object itself before it is stored in the view
                // model and repository.
                if (viewModel.appConfiguration.catalogSettings.isAllFilterDefault) {
                    filter.viewMode = NewspaperFilter.ViewMode.All
                }
                viewModel.filter = filter
                val isAppFeatured = viewModel.isAppFeatured
                // For example, haveIssues false with an active filter selection still enables
                // supplements, while booksAvailable needs onlyTitles and a non-featured app.
                viewModel.supplementsAvailable = haveIssues || viewModel.hasFilterSelection() || isAppFeatured
                viewModel.booksAvailable = onlyTitles && !isAppFeatured
                val searchRepository = viewModel.searchRepository
                searchRepository.filter = filter

                val disposables = viewModel.disposables
                // Held in the view model's disposables, so the catalog-loaded subscription lives
                // as long as the view model rather than the view.
                disposables.add(
                    ServiceLocator.toObservable(CatalogItemsLoadedEvent::class.java)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(ConsumerFunctionHolder(1, CatalogUpdateListener(1, viewModel)))
                )

                if (viewModel.isBookFilter()) {
                    val booksLiveData = viewModel.booksLiveData
                    viewModel.searchResult = booksLiveData
                    // postValue delivers the Empty marker asynchronously, while the issue-search
                    // branch uses setValue so the value is already there when observers attach.
                    booksLiveData.postValue(Resource.Empty(false))
                } else {
                    // A null result means there are no issue-search parameters, and the
                    // repository's live data is used instead.
                    val searchParamList = viewModel.buildSearchParams()
                    val searchObserver = if (searchParamList != null) {
                        val hubItems = MutableLiveData<Resource<SearchResultState?>>()
                        hubItems.setValue(Resource.Empty(false))
                        viewModel.searchResult = hubItems

                        val search = viewModel.pager.getIssuesSubject(searchParamList)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        // HubItemsBuilder receives each search emission on the main thread and
                        // writes it into hubItems.
                        val observer = io.reactivex.internal.observers.LambdaObserver(
                            HubItemsBuilder(viewModel, hubItems),
                            io.reactivex.internal.functions.Functions.ON_ERROR_MISSING,
                            io.reactivex.internal.functions.Functions.EMPTY_ACTION
                        , io.reactivex.internal.functions.Functions.emptyConsumer())
                        search.subscribe(observer)
                        observer
                    } else {
                        null
                    }

                    if (searchObserver == null) {
                        viewModel.searchResult = searchRepository.resultLiveData.map(
                            SearchResultMapper(viewModel)
                        )

                        // The DalraVan header is loaded off the main thread, and only for the
                        // repository-backed path.
                        viewModel.viewModelScope.launch(Dispatchers.IO) { loadDalraVan(viewModel) }
                    }
                }

                // The filter refresh runs on the computation scheduler, and its completion is
                // handled on the main thread.
                val refreshObserver = io.reactivex.internal.observers.CallbackCompletableObserver(FilterRefreshCompletedAction(viewModel))
                io.reactivex.Completable.fromAction(FilterRefreshAction(viewModel))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(refreshObserver)
                disposables.add(refreshObserver)
            }
        }
        // This class's own observeData does nothing, so the base implementation is called
        // directly.
        super.observeData()
        // Renders whatever result the view model already holds, such as after the view is
        // recreated.
        setLayoutMode(layoutMode)

        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer(PublicationsListReloadLambda(this)))
        // Must come after the searchResult setup above, since that step may swap in a new
        // LiveData.
        viewModel.searchResult.observe(viewLifecycleOwner, Observer(PublicationsCallback(0, this)))
        viewModel.dalraVanLiveData.observe(viewLifecycleOwner, Observer(ListDalraVanUpdater(this)))

        if (AppContainer.getInstance().appConfiguration.publications.showToolbarDetails) {
            updateToolbar(null, false)
        }

        val toolbar = view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
        this.toolbar = toolbar
        toolbar?.listener = ToolbarFilterListener(this)
        filterView = view.findViewById<PublicationsFilterView>(R.id.filter_view)
        filterView?.listener = FilterViewListener(this)
        publicationsListView = view.findViewById<PublicationsListView>(R.id.publications_list_view)
        // Compared with true because supplementsAvailable may be null when setup was skipped.
        publicationsListView?.haveIssues = viewModel.supplementsAvailable == true
        publicationsListView?.listener = ListViewReadyListener(this)

        // Search is hidden for category-like filters unless it is enabled in categories
        var showSearchInCategory = true
        // Example: with in-category search turned off, filterId "category.news" hides search. A
        // filter without one of these prefixes passes on to the details-search flag.
        if (!view.resources.getBoolean(R.bool.publications_toolbar_show_search_in_categories) && run {
                val filterId = viewModel.searchRepository.filter.filterId
                filterId.startsWith("category.") || filterId.startsWith("language.") || filterId.startsWith("country.") || filterId.startsWith("books.")
            }
        ) {
            showSearchInCategory = false
        } else if (!view.resources.getBoolean(R.bool.publications_details_search_enabled)) {
            showSearchInCategory = false
        }

        toolbar.setSearchIconVisible(showSearchInCategory)
        // The list offset or refresh action is deferred until the toolbar is actually visible.
        ViewVisibility.doWhenVisible(toolbar!!, ListOffsetOrRefreshAction(0, this))
        toolbar.setOnBackClickListener(RouterOrListProvider(0, this))

        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.button?.setOnClickListener(
            ClickDispatcher(0, this)
        )

        // Wraps the listener set on the toolbar earlier, so this must follow that assignment.
        toolbar.detailsListener = (
            ToolbarActionHandler(
                this,
                toolbar.listener
            )
        )
        hotSpotButton = view.findViewById<HotSpotFloatingButton?>(R.id.hotSpot)

        // Updates banner visibility on each status change, and the next line applies the current
        // status at once instead of waiting for the first change.
        hotzoneController.observeStatus(BannerVisibilityListener(this, view))
        hotSpotButton?.updateStatus(hotzoneController.currentStatus)
    }
}
