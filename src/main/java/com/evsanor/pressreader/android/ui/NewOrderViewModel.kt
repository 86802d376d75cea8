/*
 * Backs the order screen for one issue. open stores the requested cid, date and service;
 * reloadServices then publishes the service list, and loadIssueList queries the newspaper provider
 * off the main thread and continues on it in onIssueSelected. onIssueSelected copies the selected
 * issue into orderData, refreshes the subscription flag and the order button, rebuilds the
 * supplement and latest-issue sub items, and subscribes to the title's issue dates. UI state
 * changes only through setState on copies of uiState.value, and one-off actions go out through
 * sendAction. Rx subscriptions are pooled in disposables, and onCleared tears everything down.
 */
package com.evsanor.pressreader.android.ui

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import app.bookflow.ClonableItem
import app.billing.flow.BillingService
import app.catalog.load.LatestIssuesRepository
import app.config.AppConfig
import app.di5.AppRoot
import app.catalog2.ServiceUrls
import app.config4.NotificationTitles
import app.db2.NewspaperProvider
import app.issues.IssueSelectionLambda
import app.issues.IssueViewState
import app.issues.OrderButtonType
import app.issues.SourceState
import app.issues.dalraVanBannerCoroutine
import app.ixrifen.IssueAccessStatus
import app.issues.initHotzoneCoroutine
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.theborneopost.android.R
import dalravan.HotSpotConfigSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import newspaper.CatalogState
import ni.AuthorizationPresenter
import timber.log.Timber
import java.util.Date

/**
 * The order screen's state: the issue picked by cid (and service name) from the catalog, its
 * services and the co-branding of the hotspot; the order itself runs through the fragment's
 * order helper, which keeps the access and purchase checks.
 */
class NewOrderViewModel(
    val newspaperAdapter: NewspaperProvider,
    val serviceManager: ServiceManager,
    val dalraVanUseCases: HotSpotConfigSource
) : AuthorizationPresenter<IssueViewState, NewOrderEffect, NewOrderAction>() {

    /**
     * The shown issue, the service it is ordered from and the services that carry it.
     */
    class OrderData {
        /**
         * Assigned only in onIssueSelected, so reading it before the first query result arrives
         * throws UninitializedPropertyAccessException.
         */
        lateinit var issue: Issue
        var cid: String? = null
        var date: Date? = null
        var service: Service? = null
        var services: List<Service> = emptyList()
        /**
         * Read by showPurchasePromptIfNeeded and handed to the UI state as it is, null included.
         */
        var dalraVanModel: NotificationTitles? = null
    }

    val orderData = OrderData()

    /**
     * The thumbnail base URL of the service the sub item grids load their covers from.
     */
    var previousCid: String = ""

    /**
     * The issue picked from the catalog query and the order being prepared for it.
     */
    val state = CatalogState()

    /** Cid and date keys of the issues of the query result, as the library names them. */
    val downloadingCids = HashSet<String>()

    /**
     * subscribed is recomputed in refreshServiceSubscriptions. Either flag being true switches the
     * order button to Read and makes refreshIfPending return at once.
     */
    var subscribed = false
    var purchased = false
    /** The access status the store gave for the issue. */
    var iapState: IssueAccessStatus? = null

    /**
     * Holds every Rx subscription made here. onCleared clears it, which also disposes them.
     */
    val disposables = CompositeDisposable()

    /**
     * A getter, so every read goes back to AppRoot's current configuration instead of keeping one.
     */
    val applicationConfiguration: AppConfig get() = AppRoot.getInstance().appConfiguration

    /**
     * Kept as a Lazy object, not only behind the delegate, so onCleared can test isInitialized.
     * The first access builds the client from the application context and calls startConnection on
     * it.
     */
    private val billingLazy = lazy {
        BillingService(BillingClient.newBuilder(AppRoot.getInstance().appContext))
            .apply { startConnection() }
    }

    /** The store's client the issue's SKU is checked with. */
    val billingService: BillingService by billingLazy

    /** The issues of the title by service and cid, which the calendar picks its dates from. */
    val cacheLazy = lazy { LatestIssuesRepository() }

    override fun initialState() = IssueViewState()

    /**
     * Lets outside callers emit an effect through the same sendAction channel that handleEvent
     * uses.
     */
    fun postEffect(effect: NewOrderEffect) = sendAction(effect)

    /**
     * Must run before anything reads orderData: it sets cid, date and service, then reloadServices
     * starts the catalog query. A null serviceName, or a null result from findService, falls back
     * to getCurrentService. A null date leaves issueDate null, so the date-dependent steps in
     * onIssueSelected and bindSelectedIssue are skipped until setSelectedDate sets one. Both
     * coroutines run in viewModelScope and end with it.
     */
    fun open(cid: String?, serviceName: String?, date: Date?) {
        orderData.cid = cid
        orderData.date = date
        state.orderState.issueDate = date?.let { IssueDateInfo(it) }
        orderData.service = serviceName?.let { serviceManager.findService(it) } ?: serviceManager.getCurrentService()
        reloadServices()
        viewModelScope.launch { dalraVanBannerCoroutine(this@NewOrderViewModel) }
        viewModelScope.launch { initHotzoneCoroutine(this@NewOrderViewModel) }
    }

    fun reloadServices() {
        orderData.services = serviceManager.getServices()
        setState(uiState.value.copy(sourceState = SourceState(orderData.services, orderData.service)))
        loadIssueList()
    }

    /**
     * Reads the issue of the cid from the catalog of the chosen service; the issue date asked for
     * in the arguments is kept, else the latest issue's date is shown.
     */
    fun loadIssueList() {
        // Starts from the all-filter and narrows it to the cid. setService is called only when a
        // service is chosen.
        val filter = NewspaperFilters.allFilter()
        filter.cid = orderData.cid
        orderData.service?.let { filter.setService(it) }
        state.service = orderData.service
        // subscribeOn puts the query and the selection mapping on an IO thread, and observeOn
        // moves onIssueSelected to the main thread where setState runs. Errors are only logged, so
        // a failed query leaves the screen as it was until OnRetry calls this again.
        disposables.add(
            newspaperAdapter.getNewspapers(filter)
                .map { IssueSelectionLambda(this, filter).invoke(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onIssueSelected() }, Timber::e)
        )
    }

    private fun onIssueSelected() {
        // Returns without any change when the mapping left no selected issue.
        val issue = state.selectedIssue ?: return
        orderData.issue = issue
        // A service recorded in the order state replaces the chosen one, so the subscription check
        // and the issue-date key below both use it.
        state.orderState.service?.let { orderData.service = it }
        setState(
            uiState.value.copy(
                newspaper = issue,
                mastheadTitle = issue.title,
                calendarIssueDate = state.orderState.issueDate?.date
            )
        )
        // Order matters: the subscription flag and button come first, then the sub items from the
        // fresh selection, then a thumbnail only when a date is known, then the calendar dates.
        refreshServiceSubscriptions(null)
        refreshAll()
        state.orderState.issueDate?.let { sendAction(NewOrderEffect.OnLoadThumbnail(issue, it)) }
        loadIssueDates(issue)
    }

    /** The title's issue dates as the latest-issues repository holds them; one subscription at a time. */
    private var issueDates: Disposable? = null

    /** Reads the dates of the title's issues, which IssueListLambda binds to the calendar. */
    private fun loadIssueDates(issue: Issue) {
        // The dates are keyed by (service, cid). With no service the method returns before it
        // touches the previous subscription.
        val key = Pair(orderData.service ?: return, issue.cid)
        // CompositeDisposable.remove also disposes the old stream, so after a service switch only
        // one date subscription stays live.
        issueDates?.let { disposables.remove(it) }
        issueDates = cacheLazy.value.getIssuesSubject(key)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ IssueListLambda(this).invoke(it) }, Timber::e)
            .also { disposables.add(it) }
        // The subject is subscribed to before the load is asked for, so the results of that load
        // reach IssueListLambda.
        cacheLazy.value.loadFirstPage(key, null)
    }

    /**
     * The shown issue's order waits while it is not paid for (no subscription, no purchase): the
     * subscriptions are read again, then the issue and its sub items are shown anew.
     */
    fun refreshIfPending() {
        if (state.selectedIssue == null || subscribed || purchased) return
        // refreshServiceSubscriptions runs its onDone synchronously at its end, so
        // ToggleItemContent sees the freshly computed subscribed flag.
        refreshServiceSubscriptions(app.issues.ToggleItemContent(this))
    }

    /**
     * Shows the order's issue date in the calendar among the title's issue dates; the calendar
     * opens the issue on that date only when [openOnSelectedDate] says so.
     */
    fun bindSelectedIssue(openOnSelectedDate: Boolean) {
        // Without an issue date nothing changes, not even openOnSelectedDate.
        val date = state.orderState.issueDate ?: return
        setState(
            uiState.value.copy(
                calendarDates = state.issues,
                calendarIssueDate = date.date,
                openOnSelectedDate = openOnSelectedDate
            )
        )
        state.selectedIssue?.let { sendAction(NewOrderEffect.OnLoadThumbnail(it, date)) }
    }

    /**
     * The buy button's tag names the offer asked for; the payment screen shows all of them.
     */
    fun onPurchaseRequested(tag: String) {
        // The tag is not passed on. This sends OpenPayment(true), while OnPaymentOpen sends
        // OpenPayment(false).
        sendAction(NewOrderEffect.OpenPayment(true))
    }

    /** The latest issues of the title, from the query's result. */
    fun reloadTorteNex() {
        // Publishes every issue of the query result as recent, the selected one included, unlike
        // buildSubItems.
        setState(uiState.value.copy(recent = state.mNewspapers))
    }

    /**
     * Only stores the date and moves the calendar. No thumbnail effect is sent, unlike
     * OnDateSelected in handleEvent.
     */
    fun setSelectedDate(info: IssueDateInfo) {
        state.orderState.issueDate = info
        setState(uiState.value.copy(calendarIssueDate = info.date))
    }

    /**
     * Shows the issue picked last: its supplements and the other issues of the query.
     */
    fun refreshAll() {
        // Each step makes its own setState on a fresh uiState.value, so later steps build on the
        // earlier ones instead of overwriting them.
        setState(uiState.value.copy(newspaper = state.selectedIssue))
        updateSupplementsVisibility()
        buildSubItems()
    }

    fun updateSupplementsVisibility() {
        val supplements = state.selectedIssue?.supplements
        // Null supplements and an empty list both hide the section.
        setState(uiState.value.copy(isSupplementVisible = !supplements.isNullOrEmpty()))
    }

    fun buildSubItems() {
        val items = ArrayList<CatalogState.SelectionItem>()
        // A non-null supplements list, even an empty one, adds a SUPPLEMENTS item ahead of the
        // latest issues.
        state.selectedIssue?.supplements?.let {
            items.add(CatalogState.SelectionItem(CatalogState.SelectionItem.ItemType.SUPPLEMENTS, it, null, R.string.supplements))
        }
        // Drops every issue that shares the selected cid. With no selection each cid is compared
        // with null, so only issues with a null cid are dropped. The LATEST_ISSUES item is added
        // even when the filtered list is empty.
        val others = state.mNewspapers.filter { it.cid != state.selectedIssue?.cid }
        items.add(CatalogState.SelectionItem(CatalogState.SelectionItem.ItemType.LATEST_ISSUES, others, null, R.string.order_latest_issues))
        setState(uiState.value.copy(subItems = items))
    }

    /**
     * The order button offers reading once the issue is paid for through a subscription or a
     * purchase, else buying it.
     */
    fun updateDownloadState() {
        // Example: subscribed false and purchased true give Read with tag btn_read. The button is
        // always re-enabled here, even after a ButtonsStateUpdate disabled it.
        val granted = subscribed || purchased
        setState(
            uiState.value.copy(
                orderButtonText = if (granted) OrderButtonType.Read else OrderButtonType.BuyIssue,
                orderButtonTag = if (granted) "btn_read" else "btn_buy",
                isOrderButtonEnabled = true
            )
        )
    }

    /**
     * Reads the subscription state of the chosen service again; the subscribe switch shows it and
     * the order button offers reading only to a subscriber.
     */
    fun refreshServiceSubscriptions(onDone: Runnable?) {
        // Only the chosen service's subscriptionInfo counts. A null service or null info yields
        // false through the == true test.
        subscribed = orderData.service?.subscriptionInfo?.hasSubscription == true
        setState(uiState.value.copy(isSubscriptionsChecked = subscribed))
        updateDownloadState()
        // onDone runs after the state updates, on the caller's thread.
        onDone?.run()
    }

    /**
     * Shows the sponsor's titles once the hotspot bundle came in.
     */
    fun showPurchasePromptIfNeeded() {
        setState(uiState.value.copy(notificationTitlesItem = orderData.dalraVanModel))
    }

    /**
     * Every element must be an Issue, otherwise the cast throws ClassCastException. The same
     * isParent flag is applied to all entries.
     */
    fun toHubItems(items: List<*>, isParent: Boolean): List<HubItemView<*>> =
        items.map { HubItemView.Publication(HubItem.Newspaper(it as Issue, isParent)) }

    fun getIssue(group: ClonableItem?): LibraryItem? = group?.item

    override fun handleEvent(event: NewOrderAction) {
        // Snapshot taken once, because each branch makes at most one setState from it.
        val state = uiState.value
        when (event) {
            NewOrderAction.OnDownloadClick -> sendAction(NewOrderEffect.OnStartDownload(0, true, false))
            NewOrderAction.OnPaymentOpen -> sendAction(NewOrderEffect.OpenPayment(false))
            is NewOrderAction.OpenPaymentAction -> onPurchaseRequested(event.tag)
            NewOrderAction.OnRetry -> loadIssueList()
            // The caller tells these two apart only by the result code: RESULT_OK for the issue
            // list, RESULT_CANCELED for a dismiss.
            NewOrderAction.OnShowIssuesList -> sendAction(NewOrderEffect.Finish(Activity.RESULT_OK))
            NewOrderAction.OnDismiss -> sendAction(NewOrderEffect.Finish(Activity.RESULT_CANCELED))
            is NewOrderAction.OnSetSubscription -> setState(state.copy(isSubscriptionsChecked = event.isChecked))
            is NewOrderAction.OnSetIncludeSupplements -> setState(state.copy(isSupplementChecked = event.isChecked))
            is NewOrderAction.ButtonsStateUpdate -> setState(state.copy(isOrderButtonEnabled = event.isOrdering != true))
            is NewOrderAction.OnSetNewspaper -> setState(state.copy(newspaper = event.newspaper))
            is NewOrderAction.UpdatePreviewSize -> sendAction(NewOrderEffect.OnRefresh)
            is NewOrderAction.SelectSource -> {
                // Unlike open, the picked service is used as given, with no lookup, and the
                // catalog is queried again for the same cid.
                orderData.service = event.service
                setState(state.copy(sourceState = SourceState(orderData.services, event.service)))
                loadIssueList()
            }
            is NewOrderAction.OnDateSelected -> {
                setState(
                    state.copy(
                        calendarIssueDate = event.issueInfo.date,
                        openOnSelectedDate = event.openOnSelectedDate
                    )
                )
                // Uses the newspaper of the snapshot taken before setState. With no issue shown,
                // no thumbnail is asked for.
                state.newspaper?.let { sendAction(NewOrderEffect.OnLoadThumbnail(it, event.issueInfo)) }
            }
            else -> Unit
        }
    }

    override fun onCleared() {
        disposables.clear()
        // The isInitialized checks keep teardown from creating the repository or a billing
        // connection just to release it.
        if (cacheLazy.isInitialized()) cacheLazy.value.clear()
        if (billingLazy.isInitialized()) billingService.release()
        super.onCleared()
    }
}
