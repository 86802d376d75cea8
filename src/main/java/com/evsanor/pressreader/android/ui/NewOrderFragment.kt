/*
 * onCreate builds the view model and opens it with the cid, service name and date from the
 * arguments. onCreateView inflates the order layout, wraps it in an OrderItemHolder used as the
 * binding, and looks up the widgets. onViewCreated wires listeners that are given this fragment
 * and starts two collectors on the view lifecycle, one for view actions and one for UI state,
 * which call back into the fragment. dispatch handles back and finish itself and passes every
 * other NewOrderAction to the view model, and startDownload hands the order to an order helper
 * whose success shows the issue through the lazily made LibraryController.
 */
package com.evsanor.pressreader.android.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.bookflow.MyLibraryController
import app.browse.CompositeAnalyticsTracker
import app.calrilor.handlers.IdleTimeoutActivity
import app.catalog.ui.LayoutMetrics
import app.config.AppSettings
import app.config.DisplayUtils
import app.di5.AppRoot
import app.downloads.OrderHelper
import app.downloads.UserNotification
import app.issues.ActionClickListener
import app.issues.SwitchCheckListener
import app.issues.TagClickListener
import app.issues.ToggleCheckListener
import app.issues.OrderViewModelCollector
import app.issues.IssueViewState
import app.issues.collectOrderState
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import newspaper.CatalogState
import publications.search.OrderItemHolder

/**
 * The order screen of one issue: the cid, service name and date come in the arguments
 * ("new_order_cid", "service_name", "new_order_date"); its listeners hand their clicks on through
 * dispatch.
 */
class NewOrderFragment : BaseFragment() {

    /**
     * The library controller the order callbacks show the ordered issue through.
     */
    class LibraryController(activity: IdleTimeoutActivity) : MyLibraryController(activity) {
        /** The latest issues of the title the screen shows. */
        var recentIssues: List<com.evsanor.pressreader.android.core.catalog.Issue> = emptyList()

        /**
         * The list is replaced whole, not merged.
         */
        fun updateCache(issues: List<com.evsanor.pressreader.android.core.catalog.Issue>) {
            recentIssues = issues
        }
    }

    lateinit var viewModel: NewOrderViewModel

    /**
     * These getters read AppRoot on every access instead of keeping a reference.
     */
    val analyticsService: CompositeAnalyticsTracker get() = AppRoot.getInstance().analyticsTracker
    val userNotification: UserNotification get() = AppRoot.getInstance().userNotification
    val userSettings: AppSettings get() = AppRoot.getInstance().getUserSettings()

    var binding: ViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window binding is null and
     * requireBinding throws.
     */
    val holder: OrderItemHolder get() = requireBinding() as OrderItemHolder

    var progressDialog: Dialog? = null
    var resetThumbnailMargins = false
    var useLargeThumbnail = false
    var thumbnailWidth = 0
    var alignImages = false
    var centerImages = false
    var isUpdatingUi = false
    var isRemainingTitleSet = false
    /** A selection of the screen is still to be handled; a picked sub item tile clears it. */
    var pending = false
    /**
     * Starts from metrics built for the app context; as a state flow, later values replace it and
     * collectors see only the latest.
     */
    val layoutMetrics = MutableStateFlow(LayoutMetrics(AppRoot.getInstance().appContext, false))
    val isTabletLayout: Boolean get() = DisplayUtils.isTablet()
    /** The sub item lists are laid out as the tablet's grid. */
    val useTabletGrid: Boolean get() = isTabletLayout

    /** Tells the download callback about the shown issue's download while it runs. */
    private val trackerLazy = lazy { LibraryController(requireActivity() as IdleTimeoutActivity) }
    /**
     * Delegating to trackerLazy lets onDestroy ask whether the controller was ever made, rather
     * than creating it just to release it.
     */
    val issueDateTracker: LibraryController by trackerLazy
    val downloadCallback = DownloadCallback(this)

    var calendarView: CalendarView? = null
    var downloadProgress: NewspaperDownloadProgress? = null
    var subscriptionsSwitch: SwitchCompat? = null
    var supplementSwitch: SwitchCompat? = null
    var supplementDivider: View? = null
    var supplementHint: View? = null
    var pushHint: View? = null
    var ixnoTorSwitch: View? = null
    var bundleContainer: View? = null
    var bundleSpinner: Spinner? = null
    var downloadButton: View? = null
    var paymentsLoading: View? = null
    var paymentOptions: View? = null
    var paymentView: View? = null

    /**
     * Keyed by item type, so one header and one section view are held per type; both maps are
     * emptied in onDestroyView so no old views are kept.
     */
    val headerViews = HashMap<CatalogState.SelectionItem.ItemType, PublicationsHeaderView>()
    val sectionViews = HashMap<CatalogState.SelectionItem.ItemType, PublicationsSectionView>()

    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView.
     */
    fun requireBinding(): ViewBinding = binding!!

    /** The order screen's current state. */
    fun orderState(): IssueViewState = viewModel.uiState.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel(AppRoot.getInstance().viewModelFactoryProvider.get())
        // Bundle.getString gives null for a missing key, and a missing date reaches the view model
        // as null through the nullable cast.
        viewModel.open(
            args.getString("new_order_cid"),
            args.getString("service_name"),
            args.getSerializable("new_order_date") as java.util.Date?
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.order, container, false)
        // From here on holder and requireBinding work.
        binding = OrderItemHolder(view)
        calendarView = view.findViewById(R.id.calendarView)
        downloadProgress = view.findViewById(R.id.order_download_progress)
        subscriptionsSwitch = view.findViewById(R.id.order_cb_subscribe)
        supplementSwitch = view.findViewById(R.id.order_cb_include_supplements)
        supplementDivider = view.findViewById(R.id.order_cb_subscribe_splitter)
        bundleContainer = view.findViewById(R.id.service_spinner_splitter)
        bundleSpinner = view.findViewById(R.id.service_spinner)
        downloadButton = view.findViewById(R.id.order_btn_ok)
        paymentsLoading = view.findViewById(R.id.payment_options_loader)
        paymentOptions = view.findViewById(R.id.see_all_payment_options)
        // paymentView and paymentOptions refer to the same view.
        paymentView = paymentOptions
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener is built with this fragment so its clicks and changes come back here.
        downloadButton?.setOnClickListener(ActionClickListener(this))
        paymentOptions?.setOnClickListener(TagClickListener(this))
        subscriptionsSwitch?.setOnCheckedChangeListener(SwitchCheckListener(this))
        supplementSwitch?.setOnCheckedChangeListener(ToggleCheckListener(this))
        // Collecting a flow suspends until cancelled, so each collector gets its own coroutine;
        // both stop when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            collectOrderState(viewLifecycleOwner, viewModel.viewActions, this@NewOrderFragment)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            OrderViewModelCollector(viewLifecycleOwner, viewModel.uiState, this@NewOrderFragment).collect()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed with the view so it does not outlive it.
        progressDialog?.dismiss()
        progressDialog = null
        headerViews.clear()
        sectionViews.clear()
        // Cleared last, so any holder access after this throws instead of reaching old views.
        binding = null
    }

    override fun onDestroy() {
        // The tracker's download-service binding and library subscriptions end with the screen.
        if (trackerLazy.isInitialized()) issueDateTracker.release()
        // The parent's onDestroy runs after the tracker is released.
        super.onDestroy()
    }

    /**
     * The action button runs the download, as the screen's other action listener does.
     */
    fun onActionClick() {
        dispatch(NewOrderAction.OnDownloadClick)
    }

    fun dispatch(action: NewOrderAction) {
        when (action) {
            // Back and finish both close the screen; back leaves it as cancelled.
            NewOrderAction.OnBackPressed -> finish(Activity.RESULT_CANCELED, null)
            is NewOrderAction.OnFinish -> finish(action.code, null)
            else -> viewModel.sendEvent(action)
        }
    }

    /**
     * The action is neither back nor finish, so dispatch sends it to the view model.
     */
    fun setMastheadSize(action: NewOrderAction.OnMastheadLoad) {
        dispatch(action)
    }

    fun updateMasthead() {
        holder.toolbarMasthead.visibility = View.VISIBLE
    }

    fun setOrderButton(text: String, tag: String) {
        (downloadButton as? android.widget.TextView)?.text = text
        downloadButton?.tag = tag
    }

    fun createSubItemsGrid(isMultiColumn: Boolean, isParent: Boolean, context: Context): PublicationsSectionView =
        SubItemsGridView(isMultiColumn, this, isParent, context)

    fun onPaymentDone() {
        // The progress dialog closes before the view model gets OnRetry.
        progressDialog?.dismiss()
        dispatch(NewOrderAction.OnRetry)
    }

    /**
     * Orders the selected issue through the app's order helper; the helper runs the access and
     * purchase checks, and the completion callback shows the issue in the library once ordered.
     */
    fun startDownload(type: Int, openOnReady: Boolean = false, forceDownload: Boolean = false) {
        // Each guard returns without a word: no IdleTimeoutActivity, no newspaper, no date or no
        // service means no order.
        val activity = activity as? IdleTimeoutActivity ?: return
        val issue = viewModel.uiState.value.newspaper ?: return
        // The date the screen shows (the opener's or the one picked), else the title's latest.
        val date = viewModel.state.orderState.issueDate?.date ?: issue.issueDate ?: return
        val service = viewModel.orderData.service ?: return
        val helper = AppRoot.getInstance().createActivityHelper(activity)
        // The whole order state is filled in before openIssue runs.
        helper.orderState.cid = issue.cid
        helper.orderState.issueDate = com.evsanor.pressreader.android.core.catalog.IssueDateInfo(date)
        helper.orderState.service = service
        helper.orderState.isSelected = openOnReady
        // Type 0 or a forced download marks the order confirmed; any other type without force,
        // such as type 1, leaves it unconfirmed.
        helper.orderState.confirmed = forceDownload || type == 0
        helper.callback = object : OrderHelper.ResultCallback {
            // The ordered issue is shown in the library only when the order went through.
            override fun onResult(success: Boolean) {
                // The result may arrive after the fragment is detached; isAdded keeps the lazy
                // tracker, which needs requireActivity, from being made or used then.
                if (success && isAdded) {
                    issueDateTracker.showIssue(issue.title, issue.cid, date, service)
                }
            }
        }
        // The callback is set before openIssue, so a result that arrives at once is not missed.
        helper.openIssue()
    }

    fun startListenState(issue: com.evsanor.pressreader.android.core.catalog.Issue?, date: java.util.Date?, service: com.evsanor.pressreader.android.core.Service?) {
        // Reads the library group from the current UI state and lets the progress view derive its
        // own state; the parameters play no part, and nothing happens while downloadProgress is
        // null.
        downloadProgress?.setMylibraryGroup(viewModel.uiState.value.myLibraryGroup)
    }

    fun updateButtonsState(action: NewOrderAction.ButtonsStateUpdate) {
        // The update goes to the view model through dispatch, like every action other than back
        // and finish.
        dispatch(action)
    }
}
