/*
 * Shows a publication's details page. onCreateView inflates the layout, copies the publication's
 * identity and options from the fragment arguments into a PublicationHubViewModel, and connects
 * the view model's LiveData, the event bus and connectivity changes to callback objects that
 * update the views. Whether the page is the home screen decides the toolbar behaviour, the click
 * listeners and the active navigation button. A date chosen in the calendar popup either scrolls
 * the details list or orders that issue through OpenNewspaperHelper, depending on app
 * configuration. The view model is created in onCreateView, so the date and open methods rely on
 * that having run first.
 */
package com.evsanor.pressreader.android.publications.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.calendar.popup.CalendarPopup
import app.di5.AppRoot
import app.di5.AppRoot as ServiceLocator
import app.events2.ServicePairEvent
import app.cache4.EventBus
import app.hotspot.HotspotManager
import app.hub.PublicationDetailsPagerAdapter
import app.menu.MenuItem2
import app.publications.hub.PublicationHubViewModel
import app.router.NavigationBarController
import app.downloads.NetworkUtils
import app.ui2.ThemedListPopup
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionPredicateAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.DetailsActionLambda
import com.evsanor.pressreader.android.core.analytics.customprofiles.PublicationDetailsUpdater as IndexedFragmentLambda
import com.evsanor.pressreader.android.core.analytics.customprofiles.PredicateFunctionConsumerAdapter
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.theborneopost.android.R
import publications.callbacks.BackOrDismissClickListener
import publications.callbacks.BuyOrSubscribeClickListener
import publications.callbacks.DetailsAppBarOffsetListener
import publications.callbacks.DetailsLoadLambda
import publications.callbacks.DetailsLoadingCallback
import publications.callbacks.FavoriteClickListener
import publications.callbacks.FavoriteStatusLambda
import publications.callbacks.BannerVisibilityListener as HotspotStatusListener
import publications.callbacks.AutoDownloadPrompt
import publications.callbacks.ErrorDialogLambda
import publications.callbacks.PublicationDetailsEventCallback
import publications.callbacks.PublicationDetailsUpdater
import publications.callbacks.PublicationDetailsLambda
import publications.callbacks.ViewUpdateLambda
import app.dialog.FragmentCallback
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

class PublicationDetailsFragment : BaseFragment() {
    /**
     * Filled in onCreateView with a single "read by date" entry; it is cleared first so that a
     * recreated view does not add the entry twice.
     */
    val menuItems = ArrayList<MenuItem2>()



    /**
     * Although marked for injection, this is assigned in onAttach from AppRoot, so it is set
     * before onCreateView uses it.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var hotzoneController: HotspotManager
    var subscribeButtonContainer: View? = null
    /**
     * Read when the fragment object is constructed, so AppRoot must already be able to supply the
     * configuration at that point.
     */
    val appConfig = AppRoot.getInstance().getAppConfiguration()

    var viewPager: ViewPager? = null


    private var appBar: AppBarLayout? = null


    private var toolbar: Toolbar? = null

    var tabLayout: TabLayout? = null

    var masthead: TextView? = null

    var followButton: MaterialButton? = null

    private var toolbarExtender: View? = null

    private var subscribeButton: View? = null

    private var noInternetView: View? = null

    var loadingStatusView: LoadingStatusView? = null

    var webViewerLayout: WebViewerLayout? = null
    private var hotSpotButton: HotSpotFloatingButton? = null


    /**
     * Stays 0 on the home screen; otherwise onCreateView sets it from a dimension resource.
     */
    var mastheadToolbarOffset = 0f

    val isEnabled = true

    var toolbarMoreButton: ImageButton? = null
    var toolbarCalendarButton: ImageButton? = null
    var scope: ThemedListPopup? = null


    /**
     * Holds the bus and connectivity subscriptions: cleared with the view and disposed with the
     * fragment.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()



    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PublicationHubViewModel



    /**
     * Fills both dependencies from AppRoot before any view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
        hotzoneController = AppRoot.getInstance().hotspotManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!isHomeScreen) {
            mastheadToolbarOffset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        }
        val view = inflater.inflate(R.layout.fragment_publication_details, container, false)
        appBar = view.findViewById(R.id.publication_details_appbar)
        toolbar = view.findViewById(R.id.publication_details_toolbar)
        val toolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.publication_details_collapsing_toolbar_layout)
        viewPager = view.findViewById(R.id.publication_details_viewpager)
        masthead = view.findViewById(R.id.publication_details_masthead)
        followButton = view.findViewById(R.id.follow_button)
        toolbarExtender = view.findViewById(R.id.toolbar_extender)
        subscribeButton = view.findViewById(R.id.subscribe_to_read_button)
        subscribeButtonContainer = view.findViewById(R.id.subscribe_to_read_button_container)
        toolbarCalendarButton = view.findViewById(R.id.publication_details_toolbar_calendar)
        toolbarMoreButton = view.findViewById(R.id.publication_details_toolbar_more)
        noInternetView = view.findViewById(R.id.error_no_internet_connection)
        loadingStatusView = view.findViewById(R.id.publication_details_loading_status_view)
        webViewerLayout = view.findViewById(R.id.webview)
        tabLayout = view.findViewById(R.id.publication_details_tab_layout)
        // The offset listener gets the fragment itself, so it can reach the fields assigned above.
        if (appBar != null) {
            appBar!!.addOnOffsetChangedListener(DetailsAppBarOffsetListener(this))
        }
        // The navigation icon is removed on the home screen when the OEM build keeps the toolbar
        // and the router is not the dialog router. In that case the follow and subscribe buttons
        // also get no listeners. In every other case all three listeners are set.
        if (this.isHomeScreen && !appConfig.oemBuildParams.hideToolbar && this.routerFragment != this.dialogRouter) {
            toolbar?.navigationIcon = null
        } else {
            toolbar?.setNavigationOnClickListener(BackOrDismissClickListener(0, this))
            followButton?.setOnClickListener(FavoriteClickListener(this))
            subscribeButton?.setOnClickListener(BuyOrSubscribeClickListener(this))
        }
        hotSpotButton = view.findViewById(R.id.hotSpot)
        hotzoneController.observeStatus(HotspotStatusListener(this, view))
        // Sets the button from the current status at once, so it does not depend on the listener
        // for its first state.
        hotSpotButton?.updateStatus(hotzoneController.currentStatus)
        menuItems.clear()
        menuItems.add(MenuItem2(
                R.drawable.ic_date_range_black_24dp,
                activity?.getString(R.string.read_newspaper_by_date),
                null,
                false,
                FragmentCallback(3, this),
        ))

        // Scoped to the fragment's viewModelStore, not the view, so the same view model is
        // returned when the view is recreated while the fragment lives.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationHubViewModel::class.java]
        // Missing string keys give null; missing booleans fall back to the defaults given here,
        // for example subscribe_button_enabled defaults to true.
        val cid = args.getString("new_order_cid")
        val title = args.getString("title")
        val serviceName = args.getString("service_name")
        val isButtonEnabled = args.getBoolean("subscribe_button_enabled", true)
        val forceDownload = args.getBoolean("forceDownload", false)
        val editionMode = args.getBoolean("edition_mode", false)
        val date = args.getString("new_order_date")
        val newOrder = PublicationHubViewModel.PublicationDetails(cid, title, serviceName, isButtonEnabled, forceDownload, editionMode, date)
        viewModel.publicationDetails = newOrder
        // A picked issue's date (yyyyMMdd, as the navigator sends it) is the one the page opens once its issues are loaded.
        viewModel.lastIssueDate = date?.let { java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(it, java.text.ParsePosition(0)) }

        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and are
        // not doubled when onCreateView runs again.
        viewModel.downloadAvailableState.observe(viewLifecycleOwner, Observer(DetailsActionLambda(1, this)))
        viewModel.currentNewspaper.observe(viewLifecycleOwner, Observer(PublicationDetailsUpdater(this)))
        viewModel.newspaperState.observe(viewLifecycleOwner, Observer(IndexedFragmentLambda(1, this)))

        viewModel.favoriteStatusState.observe(viewLifecycleOwner, Observer(PublicationDetailsEventCallback(this)))
        // Only off the home screen: an OEM hidden toolbar shows the extender and skips the loading
        // and favourite observers; otherwise both observers are registered, the favourite one with
        // the in-app view flag.
        if (!isHomeScreen) {
            val oemHideToolbar = appConfig.oemBuildParams.hideToolbar
            val inAppView = appConfig.inAppView.enabled
            if (oemHideToolbar) {
                toolbarExtender?.visibility = View.VISIBLE
            } else {
                viewModel.isLoading.observe(viewLifecycleOwner, Observer(ViewUpdateLambda(0, this)))
                viewModel.favoriteStatus.observe(viewLifecycleOwner, Observer(FavoriteStatusLambda(this, inAppView)))
            }
        }
        viewModel.titleState.observe(viewLifecycleOwner, Observer(ErrorDialogLambda(this)))
        // A new PublicationDetailsLambda is built for each emitted value.
        viewModel.showSubscribeDialogState.observe(viewLifecycleOwner) { PublicationDetailsLambda(0, this).invoke(it) }
        viewModel.isSubscribed.observe(viewLifecycleOwner, Observer(AutoDownloadPrompt(this)))
        // Service pair events are handled through the scheduler given to observeOn() and stay subscribed
        // until the disposables are cleared in onDestroyView.
        disposables.add(EventBus.toObservable(ServicePairEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(PredicateFunctionConsumerAdapter(1, DetailsLoadLambda(this)))
        )
        disposables.add(NetworkUtils.observeConnectivity(ConsumerFunctionPredicateAdapter(DetailsLoadingCallback(this), 1)))
        // Sets the initial state from the current connection, without waiting for a connectivity
        // emission.
        setContentVisible(NetworkUtils.isConnected())
        return view
    }

    /**
     * clear() rather than dispose() is used here because a disposed CompositeDisposable would
     * immediately dispose anything added by the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The bus and connectivity subscriptions are tied to the view and are made again in
        // onCreateView.
        disposables.clear()
    }

    /**
     * After dispose() the composite cannot accept new subscriptions, which fits because the
     * fragment does not come back after onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The disposables are finally released in onDestroy.
        OpenNewspaperHelper.clearDisposables()
        disposables.dispose()
    }

    /**
     * Highlights HOME for the home screen page and LOCAL_STORE for every other case.
     */
    override fun onResume() {
        super.onResume()
        if (isHomeScreen) {
            navController.setActiveButton(this, NavigationBarController.NavigationButton.HOME)
        } else {
            navController.setActiveButton(this, NavigationBarController.NavigationButton.LOCAL_STORE)
        }
    }

    /**
     * False when the arguments are null or lack the key.
     */
    val isHomeScreen: Boolean
        get() = arguments?.getBoolean("IS_HOME") == true

    /**
     * The popup reports the picked date to onDateSelected. It is shown first and bound to the
     * issues loader only when the view model has one.
     */
    fun showDatePicker(anchor: View) {
        val popup = CalendarPopup(anchor.context, this.routerFragment, this::onDateSelected)
        popup.showAsDropDown(anchor)
        viewModel.issuesLoader?.let { popup.bind(it) }
    }

    /**
     * The chosen date is put into a NewspaperInfo whose title is the view model's cid.
     */
    fun onDateSelected(date: Date?) {
        val newspaperInfo = NewspaperInfo()
        newspaperInfo.title = viewModel.cid
        newspaperInfo.date = date
        // With appBuild enabled, the date only scrolls the details view; a null date, a missing
        // adapter or a missing details view does nothing, and the NewspaperInfo is not used.
        if (appConfig.appBuild.enabled) {
            val publicationDetailsPagerAdapter = viewPager?.adapter as? PublicationDetailsPagerAdapter
            if (publicationDetailsPagerAdapter != null) {
                val detailsView = publicationDetailsPagerAdapter.publicationDetailsView
                if (detailsView != null) {
                    date?.let { detailsView.scrollToDate(it) }
                }
            }
        } else {
            // Opens with download on and neither bookmark nor force flags.
            openPublication(newspaperInfo, true, false, false)
        }
    }


    /**
     * true hides the no-internet view and shows the pager and loading view; false shows only the
     * no-internet view.
     */
    fun setContentVisible(visible: Boolean) {
        noInternetView?.visibility = if (visible) View.GONE else View.VISIBLE
        viewPager?.visibility = if (visible) View.VISIBLE else View.GONE
        loadingStatusView?.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * Region and schedule category are added only when a current newspaper is loaded; otherwise
     * the NewspaperInfo is passed on as the caller built it.
     */
    fun openPublication(newspaperInfo: NewspaperInfo, shouldDownload: Boolean, fromBookmark: Boolean, forceOpen: Boolean) {
        val service = viewModel.serviceState.value
        val newspaper = viewModel.currentNewspaper.value
        if (newspaper != null) {
            // The service state's name wins; the newspaper's own service name is used only when
            // the service state is null.
            val region = service?.name ?: newspaper.serviceName
            newspaperInfo.region = region
            newspaperInfo.category = Issue.parseSchedule(newspaper.schedule)
        }
        val options = IssueOpenHelper.OpenOptions(newspaperInfo)
        options.download = shouldDownload
        options.forceOpen = forceOpen
        options.fromBookmark = fromBookmark
        // A bookmark is saved exactly when the open comes from a bookmark; from onDateSelected
        // both are false.
        options.saveBookmark = fromBookmark
        OpenNewspaperHelper.orderIssue(
                activityAsBase,
                options,
                null, null)
    }
}
