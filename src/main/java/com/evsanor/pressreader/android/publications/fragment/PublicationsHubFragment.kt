/*
 * Shows the publications hub (the Home tab, or the local store when not Home) as a vertical list
 * of sections, with a toolbar, filter view, pull-to-refresh, banners and a hotspot button.
 * onCreateView fills the injected fields from the service locator, and onViewCreated creates the
 * HubViewModel, wires the views, and starts observing it. The view model's LiveData, flows,
 * effects and events drive the screen: state or refresh changes rebuild the adapter's rows from
 * viewModel.sections, and effects turn into snackbars or navigator calls. One-shot launch
 * arguments (product id, trial path, reload flag) are read once and removed. View-bound listeners
 * and presenters are released in onDestroyView.
 */
package com.evsanor.pressreader.android.publications.fragment

import activityutils.ActivityCallbacks
import app.ads.views.AdvertisementFramework
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di5.AppContainer
import app.hub.HubItemAdapter
import app.hub.HubItemActions
import app.di5.AppRoot as ServiceLocator
import app.ads.BannerPosition
import app.ads.BannerSection
import app.bookdetails.BookDetailsViewModel
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.theborneopost.android.R
import com.google.android.material.snackbar.Snackbar
import app.config.AppConfig
import app.catalog.ui.FilterButtonItem
import app.publications.hub.FilterSource
import app.publications.hub.HubViewModel
import publications.callbacks.FilterSelectionListener as FilterSourceListener
import publications.callbacks.HubLayoutChangeListener
import publications.callbacks.HubScrollListener
import publications.callbacks.HubTouchListener
import publications.callbacks.HubViewEffectCollector
import kotlinx.coroutines.launch
import app.router.NavigationBarController as BaseNavigationBarController
import app.router.Navigator
import permissions.PermissionHelperWrapper
import app.ui4.ResultHandler
import rxutils.ActivityTransformer
import app.catalog2.TrialEligibilityService
import trial.TrialPresenter
import viewutils.ViewUtils
import app.ui2.PageContent
import javax.inject.Inject

/**
 * Hub screen fragment; it also handles results routed back from other controllers through
 * ResultHandler.
 */
class PublicationsHubFragment : BasePublicationsFragment(), ResultHandler {
    /**
     * Null until the end of onViewCreated, where it is looked up from the inflated layout.
     */
    var hotSpotFloatingButton: HotSpotFloatingButton? = null

    /** The hotspot button the hub's status events update. */
    val hotSpotButton: HotSpotFloatingButton? get() = hotSpotFloatingButton

    /**
     * Set in onViewCreated; refreshList and the location-request observer switch its spinner on
     * and off.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var bookDetailsViewModel: BookDetailsViewModel? = null

    /**
     * Configured by bindPublicationSections and set back to null in onDestroyView, so view-bound
     * code must allow for null.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Kept so onDestroyView can remove the same instance it added in bindPublicationSections.
     */
    var layoutChangeListener: HubLayoutChangeListener? = null

    /**
     * Created only once the in-fragment trial eligibility check succeeds; disposed and cleared in
     * onDestroyView.
     */
    var trialPresenter: TrialPresenter? = null

    @Inject
    lateinit var advertisementViewBuilder: AdvertisementFramework

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var permissionHelper: PermissionHelperWrapper

    @Inject
    lateinit var appConfigComponent: AppConfig

    /**
     * Assigned in onViewCreated; any member that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HubViewModel

    /**
     * Taken from the app container when the fragment is constructed, so it is available before any
     * view exists.
     */
    val navigator: Navigator = AppContainer.instance().getNavigation()

    /**
     * Only a controller whose requestCode is 41001 makes the catalog reload; the method returns
     * false in every case.
     */
    override fun handleResult(controller: BaseFragment, resultCode: Int, data: Intent?): Boolean {
        if (controller.requestCode == 41001) {
            viewModel.reloadCatalog()
        }
        return false
    }

    /**
     * Passes true as isEditShown whatever the caller gives, e.g. the call updateToolbar(null,
     * false) reaches the base class as (null, true).
     */
    override fun updateToolbar(filterButtons: List<FilterButtonItem>?, isEditShown: Boolean) {
        super.updateToolbar(filterButtons, true)
    }

    /**
     * Reads the view model, so it is only valid after onViewCreated has assigned it.
     */
    override fun getScreenName(): String = viewModel.screen.name

    override fun getPublicationsViewModel(): FilterSource {
        return viewModel
    }

    /**
     * Back closes the whole host activity rather than popping this fragment, and reports the press
     * as handled.
     */
    override fun handleBack(): Boolean {
        requireActivity().finish()
        return true
    }

    /** App configuration */
    private val appConfig = AppContainer.instance().configuration
    /**
     * Exposes the container's configuration, which is read at construction and is not the injected
     * appConfigComponent field.
     */
    val appConfiguration: AppConfig get() = appConfig

    /** Asks for the device's location once the permissions dialog has answered: the navigator's location screen. */
    val locationHelper: Navigator get() = navigator

    /** Banner Registry */
    private val bannerRegistry = AppContainer.instance().bannerRegistry

    /** Service manager */
    private val serviceManager = AppContainer.instance().getServiceManager()

    /** `true` if this fragment represents Home, and `false` otherwise... */
    private val isHome by lazy { args.containsKey("IS_HOME") && args.getBoolean("IS_HOME") }

    /** `true` if this fragment was opened from Onboarding. */
    private val fromOnboarding by lazy { arguments?.getBoolean("fromOnboarding", false) ?: false }

    /** Context of the view if it is attached, otherwise the application context. */
    fun getViewContext(): Context {
        // Falls back to the application context when no view exists, e.g. after onDestroyView.
        return view?.context ?: AppContainer.instance().context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The navigation bar highlights HOME or LOCAL_STORE, depending on the IS_HOME argument
        // read lazily on this first access.
        if (isHome) {
            navController.setActiveButton(this, BaseNavigationBarController.NavigationButton.HOME)
        } else {
            navController.setActiveButton(this, BaseNavigationBarController.NavigationButton.LOCAL_STORE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection runs here, before any injected member is used in onViewCreated; moving it
        // later would leave the lateinit fields uninitialized. The app root holds the objects.
        ServiceLocator.getInstance().let { root ->
            advertisementViewBuilder = root.reportProvider.get()
            viewModelProvider = root.viewModelFactoryProvider.get()
            permissionHelper = PermissionHelperWrapper(root.appContext)
            appConfigComponent = root.appConfiguration
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment's ViewModelStore, so the same instance is
        // returned after a configuration change.
        val hubViewModel = ViewModelProvider(viewModelStore, viewModelProvider)[HubViewModel::class.java]
        // isHome must be set before initialize() so that the initialization can see which screen
        // it serves.
        hubViewModel.isHome = isHome
        hubViewModel.initialize()
        // The field is assigned before anything below runs; bindPublicationSections, the observers
        // and the adapter all read viewModel.
        viewModel = hubViewModel

        val root = view as ViewGroup

        toolbar = root.findViewById(R.id.publications_toolbar)
        toolbar?.listener = ToolbarFilterListener(this)

        filterView = root.findViewById(R.id.filter_view)
        filterView?.listener = FilterSourceListener(this)

        recyclerView = root.findViewById(R.id.publications_sections)

        val editButton = root.findViewById<TextView>(R.id.b_edit)
        val searchButton = root.findViewById<ImageView>(R.id.b_search)

        // The edit button is shown only on Home when the view model allows editing; in every other
        // case it is hidden.
        editButton!!.run {
            if (isHome) {
                if (viewModel.canEditHome) {
                    visibility = View.VISIBLE
                    setOnClickListener { navigator.openHomeEdit() }
                } else {
                    visibility = View.GONE
                }
            } else {
                visibility = View.GONE
            }
        }

        searchButton!!.run {
            // Search is offered only on Home, and only with the homeSearchButton feature flag on.
            if (isHome && appConfig.featureFlags.homeSearchButton) {
                visibility = View.VISIBLE
                setOnClickListener { navigator.openTabbedSearch(routerFragment) }
            } else {
                visibility = View.GONE
            }
        }

        // Must run after the toolbar lookup above, because the list's top padding tracks the
        // toolbar's height.
        bindPublicationSections()

        swipeRefreshLayout =
            root.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)!!.apply {
                // Four colours are given, so the spinner alternates green and blue twice per
                // cycle.
                setColorSchemeResources(
                    R.color.pressreader_main_green,
                    R.color.blue,
                    R.color.pressreader_main_green,
                    R.color.blue
                )
                // Pulling reloads the catalog; the view model's refresh event then redraws the list.
                setOnRefreshListener {
                    viewModel.reloadCatalog()
                }
            }

        toolbar?.apply {
            // Three toolbar modes: Home gets a fixed title and no search icon, the icon mode
            // follows the toolbarSearch flag, and otherwise an inline search field is shown.
            if (isHome) {
                toolbarTitle.text = getString(R.string.navigation_home)
                setSearchIconVisible(false)
            } else if (appConfig.searchConfig.useSearchIcon) {
                setSearchIconVisible(appConfig.featureFlags.toolbarSearch)
            } else {
                setSearchIconVisible(false)
                val searchContainer = findViewById<View>(R.id.search_container)
                val search = searchContainer.findViewById<SearchView>(R.id.search)
                searchContainer!!.visibility = View.VISIBLE
                search.setHint(
                    if (appConfig.featureFlags.isInterestSearchEnabled)
                        R.string.publications_stories_interests
                    else
                        R.string.publications_stories
                )
                // The field cannot take focus, so touching it opens no keyboard; HubTouchListener
                // receives the touch instead.
                search.searchEditText.apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setOnTouchListener(HubTouchListener(this@PublicationsHubFragment))
                }
                search.searchMagIcon.isClickable = false
            }
            findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
        }

        // The scroll listener is added only when the toolbar grants filter-collapse rights; a null
        // toolbar counts as no rights.
        if (toolbar?.hasFilterCollapseRights() == true) {
            recyclerView?.addOnScrollListener(HubScrollListener(this))
        }

        observeData()

        val effectsOwner = viewLifecycleOwner
        effectsOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and starts it
            // again on the next start.
            effectsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect { effect ->

                    when (effect) {
                        is HubViewModel.Effects.ShowMessage -> {
                            showSnackbar(effect.messageResId)
                        }

                        is HubViewModel.Effects.NavigateToSignIn -> {
                            navigator.signInWithAuthSrc(
                                requireActivity(),
                                effect.authSrc, effect.loginValue
                            )
                        }

                        is HubViewModel.Effects.NavigateToPublication -> {
                            navigator.newspaper(
                                requireActivity(),
                                effect.guid, effect.isWeather, effect.authSrc, effect.source
                            )
                        }

                        is HubViewModel.Effects.StartActivationFlow -> {
                            // Activation opens the product's payment options (the order id is not used there).
                            viewModel.handleEvent(HubViewModel.HubEvent.OpenProduct(effect.productId, false))
                        }

                        is HubViewModel.Effects.ShowErrorMessage -> {
                            // With a retry block the snackbar gets a retry action that runs it;
                            // without one a plain message is shown.
                            effect.retryBlock?.let {
                                showSnackbar(effect.messageResId) { effect.retryBlock() }
                            } ?: run {
                                showSnackbar(effect.messageResId)
                            }
                        }

                        HubViewModel.Effects.RefreshList -> {
                            // In this class reloadPublications clears the search field's text.
                            reloadPublications()
                        }

                        is HubViewModel.Effects.OpenUrlForAuthorization -> {
                            navigator.displayOauthExternal(requireActivity(), effect.service)
                        }

                        is HubViewModel.Effects.LoadMyLibrary -> {
                            // The alert message is shown first, and then the view model loads the
                            // library.
                            showSnackbar(getString(effect.alertMessageResId))
                            viewModel.loadMyLibrarySub()
                        }

                        else -> {}
                    }
                }
            }
        }

        // The hub's events (navigation and dialogs) are handled while the view is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            HubViewEffectCollector(viewLifecycleOwner, viewModel.events, this@PublicationsHubFragment).collect()
        }

        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // uiState is LiveData turned into a Flow; each emitted state redraws the list
                // through updateContent.
                viewModel.uiState.asFlow().collect { updateContent(it) }
            }
        }

        // Starts the toolbar with no filter buttons until filterLiveData or toolbarButtons deliver
        // some.
        updateToolbar(null, false)

        viewModel.filterLiveData.observe(
            viewLifecycleOwner,
            Observer(this::populateFilterOptions)
        )

        viewModel.toolbarButtons.observe(
            viewLifecycleOwner,
            Observer { buttons -> updateToolbar(buttons, false) }
        )

        viewModel.refreshEvent.observe(
            viewLifecycleOwner,
            Observer { event ->
                event.getContentIfNotHandled()?.let {
                    // The list is redrawn only when the event still yields content that has not
                    // been handled.
                    refreshList(requireContext())
                }
            }
        )

        viewModel.locationRequest.observe(
            viewLifecycleOwner,
            Observer { isRequesting ->
                swipeRefreshLayout?.isRefreshing = isRequesting == true
            }
        )

        val filterOwner = viewLifecycleOwner
        filterOwner.lifecycleScope.launch {
            filterOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.filterState.collect {
                    // Only the first component of the filter state, its visibility, is used.
                    val (visible) = it

                    filterView?.isVisible = visible
                }
            }
        }

        // Initialize and display advertisements
        if (!appConfig.webViewBanner.enabled) {
            // Native banners are added only when the web-view banner is off; each slot is filled
            // only if the registry has an EXPLORE banner for that position.
            activity?.let { activity ->
                // Top fixed
                bannerRegistry.findBanner(BannerSection.EXPLORE, BannerPosition.TOPFIXED)?.let { bannerAd ->
                    view.findViewById<FrameLayout>(R.id.banner_holder).addView(
                        advertisementViewBuilder.createView(activity, bannerAd)
                    )
                }
                // Bottom
                bannerRegistry.findBanner(BannerSection.EXPLORE, BannerPosition.BOTTOM)?.let { bannerAd ->
                    view.findViewById<FrameLayout>(R.id.banner_holder_bottom).addView(
                        advertisementViewBuilder.createView(activity, bannerAd, { _, _ -> view.requestLayout() })
                    )
                }
            }
        }

        // A result posted under "game_update_key" reloads the catalog.
        dialogRouter?.setFragmentResultListener("game_update_key") { _: String, _: Bundle ->
            viewModel.reloadCatalog()
        }

        val trialPath = args.getString("trial_path")
        if (trialPath != null) {
            // Launch arguments are removed once read, so a later onViewCreated on the same
            // arguments does not start the flow again.
            args.remove("trial_path")
        }
        val productId = args.getString("product_id")
        if (productId != null) {
            args.remove("product_id")
        }

        // A product id takes precedence: with both present, only the activation flow starts and
        // the trial path is dropped.
        if (productId != null) {
            viewModel.startActivationFlow(productId)
        } else if (trialPath != null) {
            // With the service trial enabled, the view model performs the eligibility check;
            // otherwise it is done here and the trial presenter is shown once it answers.
            if (viewModel.useServiceTrial) {
                viewModel.checkTrialEligibility()
            } else {
                // Initiate trial eligibility check
                val subscription = subscription
                // Without a current service an empty TrialEligibilityResponse is emitted instead,
                // so the success path still runs; results arrive on the main thread.
                val eligibility = (serviceManager.currentService?.let { TrialEligibilityService.fetchTrialEligibility(it) } ?: io.reactivex.Single.just(TrialEligibilityResponse()))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(ActivityTransformer(activity))
                // On success a TrialPresenter is created and runs its own check; errors go to the
                // empty handler and show nothing.
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<TrialEligibilityResponse>(
                    { response ->
                        // The presenter runs its own eligibility check and shows its one dialog.
                        trialPresenter = TrialPresenter(requireActivity()).also { it.checkEligibility(false) }
                    },
                    { _ -> }
                )
                eligibility.subscribe(observer)
                // The observer joins the fragment's subscription, so disposing that subscription
                // also disposes this request.
                subscription.add(observer)
            }
        }

        // getBoolean returns false when the key is absent, so by default the sections are built
        // from existing data rather than reloaded.
        val reloadCatalog = args.getBoolean("reloadCatalog")
        args.remove("reloadCatalog")
        if (reloadCatalog) {
            viewModel.reloadCatalog()
        } else {
            viewModel.buildSections()
        }

        // Resets the activity's error count; both extra arguments are null.
        activity?.let { ActivityCallbacks.cleanErrorCount(it, null, null) }

        if (appConfig.webViewBanner.enabled) {
            val webViewer: WebViewerLayout? =
                view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)?.webViewBanner
            // The web banner loads Home or Explore page content to match this screen.
            webViewer?.loadPageContent(if (isHome) PageContent.HOME else PageContent.EXPLORE)
        }

        hotSpotFloatingButton = view.findViewById(R.id.hotSpot)

    }

    /**
     * Sets up the list: vertical layout, top padding that follows the toolbar, a layout listener
     * and the adapter bound to the view model.
     */
    private fun bindPublicationSections() {
        recyclerView?.apply {
            layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {}
            val spacing = context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
            clipToPadding = false
            toolbar?.let { toolbar ->
                ViewUtils.onHeightChanged(toolbar) { height ->
                    setPadding(paddingLeft, height + spacing, paddingRight, paddingBottom)
                }
            }
            layoutChangeListener = HubLayoutChangeListener(this@PublicationsHubFragment, this)
            addOnLayoutChangeListener(layoutChangeListener)
            // With no item animator, rows rebuilt by buildRows change without animation.
            itemAnimator = null
            // The adapter reads the view model, so viewModel must already be assigned when this
            // runs.
            adapter = HubItemAdapter(viewModel).also { it.listener = HubItemActions(this@PublicationsHubFragment) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter and the billing facade are released with the view, and the layout listener
        // is removed before the list reference is cleared.
        trialPresenter?.dispose()
        trialPresenter = null
        viewModel.trialServices.billingServiceFacade.release()
        recyclerView?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        recyclerView = null
        bookDetailsViewModel = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // requestCode is not checked; the catalog is kept as it is only while fine location is
        // denied and the system would still ask for it again.
        var shouldReloadPublications = true
        // For example, denied with a prompt still possible skips the reload, while granted, or
        // denied permanently, calls onLocationPermissionResult.
        if (!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            hasLocationPermissionPending()) {
            shouldReloadPublications = false
        }

        if (shouldReloadPublications) {
            viewModel.onLocationPermissionResult()
        }
    }

    fun hasLocationPermissionPending(): Boolean {
        // Passes the activity, which is null when the fragment is detached.
        return permissionHelper.shouldRequestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun reloadPublications() {
        val toolbar = toolbar
        if (toolbar != null) {
            // Only the search field's text is cleared; with no toolbar or no search view nothing
            // happens.
            val titleView = toolbar.findViewById<SearchView>(R.id.search)
            if (titleView != null) {
                titleView.setText("")
            }
        }
    }

    /** The hub's state changed: its sections are drawn again. */
    private fun updateContent(data: FilterSource.FilterData) {
        // The passed state is not read; rows are rebuilt from viewModel.sections.
        refreshList(requireContext())
    }

    /** The filter options arrived: the toolbar binds its filter lists and buttons from them. */
    private fun populateFilterOptions(data: FilterSource.FilterData?) {
        updateToolbar(data?.topLevelFilters, false)
    }

    /** Redraws the hub's sections from the view model's current data and ends the pull-to-refresh. */
    private fun refreshList(context: Context) {
        // Stops the pull-to-refresh spinner first; if the adapter is missing or not a
        // HubItemAdapter, no rows are rebuilt.
        swipeRefreshLayout?.isRefreshing = false
        (recyclerView?.adapter as? HubItemAdapter)?.buildRows(context, viewModel.sections)
    }

    /** Shows a message under the hub; with a retry block the bar offers a retry action. */
    private fun showSnackbar(messageResId: Int, retry: (() -> Unit)? = null) =
        showSnackbar(getString(messageResId), retry)

    private fun showSnackbar(message: String, retry: (() -> Unit)? = null) {
        // With no view, e.g. after onDestroyView, the message is dropped.
        val root = view ?: return
        val bar = Snackbar.make(root, message, Snackbar.LENGTH_LONG)
        if (retry != null) {
            bar.setAction(R.string.btn_retry) { retry() }
        }
        bar.show()
    }
}
