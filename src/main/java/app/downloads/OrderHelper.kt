/*
 * Orders one newspaper issue and decides what the user sees once the server answers. The caller
 * fills orderState (through setIssue or pickService) and sets callback. openIssue then sends the
 * get-issues request off the main thread, and handleResponse reads the returned properties map on
 * the main thread. Based on the "result" and "request-access-result" codes, handleResponse opens
 * the order screen through the navigator, asks the user to sign in or confirm a purchase, starts a
 * library sign-up, shows a notice, or ends in an error dialog. Outcomes reach the caller through
 * dispatchResult, which hands over at most one result per callback, or through responseListener
 * for the sign-in choices. inProgress blocks a second openIssue while one is running, and it also
 * decides whether handleResponse ends with its error dialog.
 */
package app.downloads

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot as AppContext
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.downloads.Newspaper
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.catalog2.ApiCall
import app.catalog2.SubscriptionApi
import dialogs.ProgressTransformer
import app.cache4.EventBus
import app.hotspot.HotspotManager
import app.library.LibraryItem
import app.router.Navigator
import app.account.AuthProvidersManager
import app.account.ServiceStatusTracker
import app.browse.CompositeAnalyticsTracker
import app.library.MyLibraryCatalog
import com.evsanor.pressreader.android.core.analytics.customprofiles.ArticleAnalyticsTracker
import javax.inject.Provider
import app.db2.BaseDao
import app.db2.NewspaperProvider
import app.article2.Issue as TrackedIssue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import app.auth2.AuthDialogContract

/**
 * Handles the steps required for ordering and opening a newspaper issue
 */
class OrderHelper(
    val activity: Activity,
    val serviceStore: NewspaperProvider,
    val hotspotManager: HotspotManager,
    val appConfig: AppConfig,
    val issueRepository: MyLibraryCatalog,
    val navigator: Navigator,
    val sessionHelper: UserNotification,
    val messenger: CompositeAnalyticsTracker,
    val customProfilesProvider: Provider<ArticleAnalyticsTracker>,
    val libraryProvider: AuthProvidersManager,
    val subscriptions: ServiceStatusTracker
) {
    /**
     * isLong, newspaperInfo, processAfterSignIn and showSingleIssueAsLatest are copied unchanged
     * into the order screen's bundle by openIssueFragment. showSingleIssueAsLatest also gates the
     * premium shortcut for results other than 3, 6, 7 and 10.
     */
    var isLong = false
    var showSingleIssueAsLatest = false
    /**
     * hasPaidAccess, hasTrialAccess and hasPurchasedIssue are read only in openIssueFragment.
     * There, the premium confirmation flag is true only when all three are false and IAP is not
     * allowed.
     */
    var hasPaidAccess = false
    var hasPurchasedIssue = false
    var hasTrialAccess = false
    var processAfterSignIn = false
    var newspaperInfo: NewspaperInfo? = null
    var orderListener: OrderMarker? = null
    /**
     * Receives the single outcome of an order. dispatchResult clears it after the first call, so a
     * later dialog button reports nothing unless a new callback is set.
     */
    var callback: ResultCallback? = null
    /**
     * In the authorization dialog, onSuccess is called for the sign-in choice and onError for the
     * sign-up choice. onError is also called from the OK button of the external-service-response
     * dialog.
     */
    var responseListener: ResponseListener? = null
    /**
     * openIssue sets this; handleResponse clears it on failure paths and LibraryOpenCallback
     * clears it on each outcome. While it is true, openIssue ignores new calls and handleResponse
     * skips its closing error dialog.
     */
    var inProgress = false
    /**
     * Holds the request observers, the PendingOrder listeners from openIssueFragment and the
     * library sign-up subscription.
     */
    val disposables = CompositeDisposable()
    /**
     * setIssue and pickService fill this state. The request and handleResponse then read its cid,
     * issueDate, service, info and externalOffer.
     */
    val orderState = OrderState() //Data model for order call

    var pendingRequest: PendingOrder? = null
    /** The store purchase the get-issues request sends for verification; nothing in this build hands one over. */
    val pendingPurchase: app.billing.flow.IapData? = null
    var isPending = false

    /**
     * Hands the result to the current callback, then drops it. With no callback set, the call does
     * nothing, so several dialog buttons can call this without reporting twice.
     */
    fun dispatchResult(success: Boolean) {
        callback?.let {
            it.onResult(success)
            callback = null
        }
    }

    /**
     * Requests the issue and handles the response
     */
    fun openIssue() {
        // Runs only when no request is pending and the activity is still alive. inProgress stays
        // true until handleResponse or LibraryOpenCallback clears it.
        if (!inProgress && !activity.isFinishing) {
            inProgress = true
            val stateSource = Single.fromCallable { orderState }
            // If no service is set, checkNotNull throws an IllegalStateException. That is not a
            // ResponseException, so the error consumer calls handleResponse(null, null), which
            // logs and shows the generic ordering error.
            val serviceSource = stateSource.map { state: OrderState -> checkNotNull(state.service) }
            // The get-issues request for the order state runs on the io scheduler; handleResponse
            // sees what the server answered.
            val single = serviceSource.map { _: Service -> IssuesFetchTask(this).call()!! }
                .subscribeOn(Schedulers.io()).compose(ProgressTransformer<GetIssuesResponse>(activity, R.string.dlg_opening)).observeOn(AndroidSchedulers.mainThread())
            // A failed request goes to handleResponse too, which shows the server's error message.
            val observer = ConsumerSingleObserver<GetIssuesResponse>({ response -> handleResponse(response, null) }, { e -> handleResponse(null, e as? ResponseException) })
            // The observer is added to disposables together with the other subscriptions this
            // helper makes.
            single.subscribe(observer)
            disposables.add(observer)
        }
    }

    /**
     * Reads only the cached subscription info of the order's service. A missing service or missing
     * info counts as not premium.
     */
    fun isPremiumUser(): Boolean {
        return (orderState.service?.subscriptionInfo?.hasSubscription == true)
    }

    /**
     * Branches on the "result" code in the response properties. A branch that returns leaves the
     * next step to the screen or dialog it opened. A branch that falls through with inProgress
     * false ends in the error dialog at the bottom, showing errorMessage. A branch that leaves
     * inProgress true shows no error dialog.
     */
    fun handleResponse(response: GetIssuesResponse?, error: ResponseException?) {
        var openIssueReader = false
        val map: HashMap<String, String>? = response?.properties
        val serviceInfo = orderState.service
        // This generic text is shown unless a request-access code, a full description or the
        // ResponseException's description replaces it.
        var errorMessage: String? = activity.getString(R.string.error_ordering_issue)
        if (map != null) {
            // If the map has no "result" key, the else branch further down logs the failure and
            // clears inProgress, so the generic error dialog appears.
            val result = map["result"]
            if (result != null) {
                when (result) {
                    "3" -> when {
                        isPremiumUser() -> {
                            openIssueFragment(response, false)
                            return
                        }
                        map["price"] == null -> {
                            inProgress = false
                        }
                        else -> {
                            inProgress = false
                            if (appConfig.settingsOption.isAccountManagementEnabled && appConfig.featureFlags.googlePlayIapEnabled) {
                                openIssueFragment(response, false)
                            } else {
                                showAuthorizationDialog(response)
                            }
                            return
                        }
                    }
                    "6", "7" -> {
                        // Anonymous users are asked to sign in before any request-access code is
                        // looked at.
                        if (orderState.service!!.isAnonymous()) {
                            showAuthorizationDialog(response)
                            return
                        }

                        // Check the request-access result
                        val requestAccess = map["request-access-result"]
                        // With no request-access code, only a premium user whose description is
                        // exactly "SubscriptionNotValid" reaches the order screen. Every other
                        // case ends in the generic error.
                        if (requestAccess == null) {
                            Timber.tag(TAG)
                            Timber.d("Unable to get request-access-result for ${orderState.cid} ${orderState.issueDate}")
                            inProgress = false
                            val descr = map["result-description"]
                            if (isPremiumUser() && descr != null && descr == "SubscriptionNotValid") {
                                openIssueFragment(response, false)
                                return
                            }
                        } else if (requestAccess == "102") {
                            errorMessage = activity.getString(R.string.error_request_access_result_102)
                            inProgress = false
                        } else if (requestAccess == "202" && isPremiumUser()) {
                            openIssueFragment(response, false)
                            return
                        } else if (requestAccess == "103") {
                            // Code 103 asks the user to confirm buying an archived issue, but only
                            // when the map has a price. Without a price, the generic error is
                            // shown.
                            if (map["price"] == null) {
                                inProgress = false
                            } else {
                                var priceFormatted = map["price-formatted"]
                                val price = map["price"]
                                // The raw price is used only when no formatted price was sent. For
                                // example, "1.5" becomes "1.50" in the default locale's number
                                // format, so some locales give "1,50".
                                if (priceFormatted == null && price != null) {
                                    priceFormatted = String.format(Locale.getDefault(), "%.2f", price.toFloat())
                                }
                                confirmPurchase(
                                    activity.getString(R.string.dlg_confirm_archived_issue_purchase, priceFormatted),
                                    response
                                )
                                return
                            }
                        } else {
                            Timber.tag(TAG)
                            Timber.d("Request-access-result $requestAccess when retrieving ${orderState.cid} ${orderState.issueDate}")
                            inProgress = false
                            // The server's full description replaces the generic text first. A
                            // code listed in the when below then replaces it again, so for 410 the
                            // local string wins even when a full description exists.
                            if (map.containsKey("result-full-description")) {
                                errorMessage = map["result-full-description"]
                            }
                            when (requestAccess) {
                                "410" -> errorMessage = activity.getString(R.string.error_request_access_result_410)
                                "411" -> errorMessage = activity.getString(R.string.error_request_access_result_411)
                                "420" -> errorMessage = activity.getString(R.string.error_request_access_result_420)
                                "450" -> errorMessage = activity.getString(R.string.error_request_access_result_450)
                                "451" -> errorMessage = activity.getString(R.string.error_request_access_result_451)
                                "203" -> errorMessage = activity.getString(R.string.dlg_inactive_subscription)
                                "401" -> errorMessage = activity.getString(R.string.error_request_access_result_401)
                            }
                        }
                    }
                    "10" -> {
                        // For result 10, an external-service message is shown as it is. OK passes
                        // the response to responseListener.onError. inProgress stays true, and the
                        // return at the end of this branch skips the error dialog.
                        if (!TextUtils.isEmpty(map["external-service-response"])) {
                            val dialogBuilder = AlertDialog.Builder(activity)
                            dialogBuilder.setTitle(activity.getString(R.string.account_status))
                            dialogBuilder.setMessage(map["external-service-response"])
                            dialogBuilder.setPositiveButton(R.string.btn_ok) { _, _ ->
                                response?.let { responseListener?.onError(it) }
                            }
                            dialogBuilder.show()
                        } else {
                            // This covers a signed-in user whose cached info says there is no
                            // subscription. Anonymous users, users with no cached info and
                            // subscribers go to the branch at the end.
                            if (serviceInfo != null && serviceInfo.subscriptionInfo != null && !serviceInfo.isAnonymous() && !serviceInfo.subscriptionInfo!!.hasSubscription) {
                                if (appConfig.featureFlags.isIapAllowed) {
                                    when {
                                        isPremiumUser() -> {
                                            openIssueFragment(response, false)
                                        }
                                        // Without a formatted price, the user is told the
                                        // subscription is inactive, and OK reports failure.
                                        map["price-formatted"] == null -> {
                                            val def = AlertDialog.Builder(activity)
                                            def.setTitle(activity.getString(R.string.account_status))
                                            def.setMessage(activity.getString(R.string.dlg_inactive_subscription))
                                            def.setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ ->
                                                dispatchResult(false)
                                            }
                                            def.show()
                                        }
                                        else -> {
                                            // With a formatted price, the purchase dialog is
                                            // shown. Its Confirm and Cancel buttons report true
                                            // and false through dispatchResult.
                                            confirmPurchase(
                                                activity.getString(
                                                    R.string.dlg_confirm_issue_purchase,
                                                    map["price-formatted"]
                                                ), response
                                            )
                                        }
                                    }
                                } else {
                                    // When IAP is not allowed and the server names a subscription
                                    // behaviour, the current service is refreshed and the payment
                                    // options open through SubscriptionPicker. No listener is
                                    // attached.
                                    if (!TextUtils.isEmpty(map["subscription-behaviour"])) {
                                        val subscriptionBehaviour = map["subscription-behaviour"]
                                        AppContext.getInstance().getStatusTracker().refreshCurrentService()
                                        val picker =
                                            SubscriptionPicker(
                                                activity,
                                                null,
                                                orderState.service
                                            )
                                        picker.listener = null
                                        picker.handle(subscriptionBehaviour)
                                    } else {
                                        // The order screen opens directly when there is no
                                        // external offer, the offer has an empty id, or a hotspot
                                        // is active. Otherwise, the library provider signs the
                                        // user up for the offer.
                                        if (orderState.externalOffer == null || TextUtils.isEmpty(orderState.externalOffer!!.externalId) || hotspotManager.currentStatus.isActive) {
                                            val info = orderState.info
                                            // The survey URL from the subscription info goes along
                                            // with the response to the order screen. It is an
                                            // empty string when orderState.info is null.
                                            response!!.surveyUrl = if (info != null) info.surveyUrl else ""
                                            inProgress = false
                                            openIssueFragment(response, false)
                                        } else {
                                            // inProgress is still true here. LibraryOpenCallback
                                            // clears it, so that on success openIssue can run
                                            // again for the now-linked account.
                                            val libraryModule = libraryProvider.get("library")
                                            val id = libraryModule?.id
                                            libraryModule?.signUp(
                                                activity,
                                                checkNotNull(AppContext.getInstance().serviceManager.getActiveService()),
                                                true,
                                                orderState.externalOffer!!.externalId,
                                                LibraryOpenCallback(this, id)
                                            )?.let {
                                                disposables.add(it)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A user who is anonymous, subscribed or has no cached info
                                // reaches the order screen only if the response offers products,
                                // there is no external subscription, Play IAP is enabled and no
                                // credentials are stored. Otherwise, the authorization dialog
                                // opens.
                                if (response!!.products.isNotEmpty() && !appConfig.account.hasExternalSubscription && appConfig.featureFlags.googlePlayIapEnabled && !appConfig.credentials.stored) {
                                    openIssueFragment(response, false)
                                    return
                                }
                                showAuthorizationDialog(response)
                            }
                        }
                        return
                    }
                    else -> {
                        // Result codes other than 3, 6, 7 and 10 count as the issue being
                        // available. A signed-in premium user of the single-issue-as-latest mode
                        // goes to the order screen instead. Buying a single issue is blocked only
                        // when the result is exactly "0".
                        if (showSingleIssueAsLatest && serviceInfo != null && !serviceInfo.isAnonymous() && appConfig.featureFlags.isIapAllowed && isPremiumUser()) {
                            openIssueFragment(response, result == "0")
                            return
                        }
                        orderState.issueDate?.let {
                            // The tracked id is the cid followed by the issue date as yyyyMMdd,
                            // the same form setIssue parses.
                            val issue = TrackedIssue(orderState.cid + SimpleDateFormat("yyyyMMdd", Locale.US).format(it.date), "")
                            customProfilesProvider.get().trackIssue(issue)
                                .subscribe({ }, { error -> Timber.e(error) }, Functions.EMPTY_ACTION)
                        }
                        var alertMessage: String? = ""
                        // pendingCommands is shared with other threads. Every read and removal on
                        // it is wrapped in a lock on the list itself.
                        val messages = ApiCall.pendingCommands
                        val hasAlert = synchronized(messages) {
                            messages.any { it.type == ApiCall.Command.CommandType.Alert }
                        }
                        if (hasAlert) {
                            // Work on a copy, the shared list is changed from other threads
                            val pending = synchronized(messages) { ArrayList(messages) }
                            // Only the first Alert command is used and removed from the shared
                            // list. Any later alerts stay queued for a later order.
                            for (message in pending) {
                                if (ApiCall.Command.CommandType.Alert == message.type) {
                                    if (!activity.isFinishing) {
                                        alertMessage = message.data
                                    }
                                    synchronized(messages) {
                                        messages.remove(message)
                                        openIssueReader = true
                                    }
                                    break
                                }
                            }
                        }
                        // The library item is looked up by cid and date. Its lockDate triggers the
                        // limited-publications notice when the service is not unlimited and that
                        // notice is enabled in the reading settings.
                        val issueInfo: LibraryItem? = orderState.issueDate?.let {
                            issueRepository.findByIssueIdAndDate(orderState.cid, it.date)
                        }

                        if (issueInfo?.lockDate != null && !orderState.service!!.isUnlimited && AppContext.getInstance().getConfiguration().readingSettings.limitedPublicationsNotice) {
                            val df = SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US)
                            // When both an alert and the lock notice apply, they are joined with a
                            // blank line, with the alert first.
                            if (!alertMessage.isNullOrEmpty()) alertMessage = "$alertMessage\n\n"
                            alertMessage = alertMessage + String.format(
                                activity.getString(R.string.limited_publications_dialog_message),
                                df.format(issueInfo.lockDate)
                            )
                            openIssueReader = true
                        }
                        // Success is reported only once the notice dialog is confirmed or
                        // cancelled. If openIssueReader is set but the message is empty, for
                        // example because the activity was finishing, no dialog is shown and
                        // nothing is reported.
                        if (openIssueReader && !alertMessage.isNullOrEmpty()) {
                            val dialogBuilder =
                                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                            dialogBuilder.setMessage(alertMessage)
                            dialogBuilder.setCancelable(true)
                            dialogBuilder.setOnCancelListener { dispatchResult(true) }
                            dialogBuilder.setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ ->
                                dispatchResult(true)
                            }
                            dialogBuilder.show()
                        }

                        // With no alert and no lock notice, success is reported at once.
                        // inProgress stays true, so no error dialog follows.
                        if (!openIssueReader) dispatchResult(true)
                    }
                }
            } else {
                // A map without a "result" key is treated as a failed retrieval.
                Timber.tag(TAG)
                Timber.d("Unable to retrieve issue ${orderState.cid} ${orderState.issueDate}")
                inProgress = false
            }
        } else {
            // A missing properties map means the request failed or the server sent nothing. The
            // ResponseException's own description then replaces the generic text.
            if (error != null) {
                errorMessage = error.description
            } else {
                Timber.tag(TAG)
                Timber.d("Unable to retrieve issue ${orderState.cid} ${orderState.issueDate}")
            }
            inProgress = false
        }

        // This dialog is shown only after a branch has set inProgress to false without returning.
        // Its OK button reports failure.
        if (!inProgress && !activity.isFinishing) {
            val def = AlertDialog.Builder(activity)
            def.setTitle(activity.getString(R.string.error_dialog_title))
            def.setMessage(errorMessage)
            def.setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ -> dispatchResult(false) }
            def.show()
        }
    }

    /**
     * Load issue view fragment
     */
    fun loadIssueView() {
        // No request is made here: orderState is simply passed through the io and main schedulers
        // with the opening progress shown. The caller gets success, or failure with the error
        // logged. inProgress is not touched.
        val stateSource = Single.fromCallable { orderState }
        val single = stateSource.flatMap { state: OrderState -> Single.fromCallable { state } }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(ProgressTransformer<OrderState>(activity, R.string.dlg_opening))
        val observer = ConsumerSingleObserver<OrderState>({ dispatchResult(true) }, { error ->
            Timber.e(error)
            dispatchResult(false)
        })
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Sets the issue from an id made of the 4-character cid followed by a yyyyMMdd date
     */
    fun setIssue(service: Service?, issueId: String) {
        // The id must be at least 12 characters long. The first 4 are the cid and the next 8 are
        // the date, and anything after them is ignored. A shorter id throws
        // StringIndexOutOfBoundsException.
        val region = issueId.substring(0, 4)
        // SimpleDateFormat parses leniently by default, so digits out of range roll over into a
        // later date. Only text that cannot be read as a date raises ParseException, which is
        // turned into IllegalArgumentException.
        val date = try {
            SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueId.substring(4, 12))
        } catch (e: ParseException) {
            Timber.e(e)
            throw IllegalArgumentException("Invalid issue format")
        }
        orderState.cid = region
        orderState.issueDate = IssueDateInfo(date)
        orderState.service = service
    }

    /**
     * Chooses between a sign-in or subscribe prompt, the order screen, and a hotspot notice, based
     * on IAP, account management and hotspot settings. Nothing happens once the activity is
     * finishing.
     */
    fun showAuthorizationDialog(response: GetIssuesResponse?) {
        if (!activity.isFinishing) {
            // Buttons set this flag so that the cancel listener does not report a second failure
            // after a button has already handled the user's choice.
            val defText = BooleanHolder(false)
            var title = activity.getString(R.string.smart_edition_name)

            // The smart edition name is the title. The service name is used only when that string
            // resource is empty.
            if (title.isEmpty() && orderState.service != null) {
                title = orderState.service!!.name
            }

            // This path is taken when IAP is not allowed, or when Play IAP is on for a premium
            // user and no premium services are configured. It ends here only if account management
            // is enabled; otherwise it goes on to the dialogs below with inProgress cleared.
            if (!appConfig.featureFlags.isIapAllowed ||
                (appConfig.featureFlags.googlePlayIapEnabled && isPremiumUser() &&
                        appConfig.account.premiumServices.isEmpty())
            ) {
                inProgress = false
                if (appConfig.settingsOption.isAccountManagementEnabled) {
                    // A stored-credentials user who is still anonymous can subscribe, which opens
                    // the order screen, or sign in, which reports failure. Any ticket in the
                    // response is posted on the EventBus first.
                    if (appConfig.credentials.stored && orderState.service!!.isAnonymous()) {
                        response!!.ticket?.let { EventBus.post(it) }
                        val dialogBuilder = AlertDialog.Builder(activity)
                        dialogBuilder.setTitle(Html.fromHtml(activity.getString(R.string.subscribe_to_service_title, title)))
                        dialogBuilder.setMessage(
                            Html.fromHtml(activity.getString(R.string.subscribe_to_service_description, title))
                        )
                        dialogBuilder.setPositiveButton(R.string.subscribe) { _, _ ->
                            openIssueFragment(response, false)
                        }
                        dialogBuilder.setNegativeButton(R.string.sign_in) { _, _ ->
                            dispatchResult(false)
                        }
                        dialogBuilder.setCancelable(true)
                        dialogBuilder.setOnCancelListener { dispatchResult(false) }

                        dialogBuilder.show()
                    } else {
                        openIssueFragment(response, false)
                    }
                    return
                }
            }

            // Without hotspots, the dialog's buttons depend on the account: a choice to install or
            // cancel when account management is off, sign in or sign up for anonymous users, and a
            // plain OK otherwise.
            if (!appConfig.featureFlags.isHotspotsEnable) {
                val def = AlertDialog.Builder(activity)
                def.setTitle(activity.getString(R.string.account_status))
                def.setMessage(Html.fromHtml(activity.getString(R.string.authorization_text, title)))
                def.setCancelable(true)
                def.setOnCancelListener {
                    if (!defText.value) dispatchResult(false)
                }

                when {
                    !appConfig.settingsOption.isAccountManagementEnabled -> {
                        if (!appConfig.accounts.fullVersion) {
                            def.setPositiveButton(R.string.install_fullversion) { _, _ -> dispatchResult(false) }
                            def.setNegativeButton(R.string.btn_cancel) { _, _ ->
                                defText.value = true
                                dispatchResult(false)
                            }
                        } else {
                            def.setNegativeButton(R.string.btn_cancel) { _, _ ->
                                defText.value = true
                                dispatchResult(false)
                            }
                        }
                    }
                    // Sign-in and sign-up hand the response to responseListener instead of
                    // reporting through dispatchResult. The sign-up button is left out when
                    // registration is hidden.
                    orderState.service!!.isAnonymous() -> {
                        def.setPositiveButton(R.string.sing_in) { _, _ ->
                            defText.value = true
                            response?.let { responseListener?.onSuccess(it) }
                        }
                        if (!appConfig.featureFlags.isHideRegister) {
                            def.setNegativeButton(R.string.sign_up) { _, _ ->
                                defText.value = true
                                response?.let { responseListener?.onError(it) }
                            }
                        }
                    }
                    else -> {
                        def.setPositiveButton(R.string.btn_ok) { _, _ ->
                            defText.value = true
                            dispatchResult(false)
                        }
                    }
                }
                if (!activity.isFinishing) def.show()
            } else {
                //
                // Hotspot logic
                //
                val location = hotspotManager.getCurrentHotspot()
                // When a current hotspot exists, the user is told it is not available. Both the
                // map button and cancelling report failure.
                val builder = if (location != null)
                    AlertDialog.Builder(activity).apply {
                        setTitle(activity.getString(R.string.account_status))
                        setMessage(activity.getString(R.string.hotspot_not_available_dialog))
                        setCancelable(true)
                        setOnCancelListener {
                            if (!defText.value) dispatchResult(false)
                        }
                        setPositiveButton(activity.getString(R.string.hotspot_see_map)) { _, _ ->
                            defText.value = true
                            dispatchResult(false)
                        }
                    }
                else
                    AlertDialog.Builder(activity).apply {
                        setTitle(activity.getString(R.string.account_status))
                        setMessage(activity.getString(R.string.hotspot_expired_message))
                        // The expired-hotspot dialog cannot be cancelled, and its OK button
                        // reports nothing to the callback.
                        setCancelable(false)
                        setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ -> }
                    }
                if (!activity.isFinishing) {
                    builder.show()
                }
            }
        }
    }

    fun confirmPurchase(text: String, response: GetIssuesResponse?) {
        // A purchase needs a signed-in service. With no service or an anonymous one, the user is
        // sent to the authorization dialog.
        if (orderState.service == null || orderState.service!!.isAnonymous()) {
            showAuthorizationDialog(response)
        } else {
            val dialogBuilder = BooleanHolder(false)
            if (!activity.isFinishing) {
                val def = AlertDialog.Builder(activity)
                def.setTitle(activity.getString(R.string.confirmation))
                def.setMessage(text)
                // The dialog cannot be cancelled, so the only outcomes are Confirm (true) or
                // Cancel (false).
                def.setCancelable(false)

                def.setPositiveButton(activity.getString(R.string.btn_confirm)) { _, _ ->
                    dialogBuilder.value = true
                    dispatchResult(true)
                }

                def.setNegativeButton(activity.getString(R.string.btn_cancel)) { _, _ ->
                    dialogBuilder.value = true
                    dispatchResult(false)
                }
                def.show()
            }
        }
    }

    fun openIssueFragment(
        response: GetIssuesResponse?,
        doNotBuySingleIssue: Boolean
    ) {

        // While the order screen is in use, a PendingOrder posted on the EventBus switches
        // orderState to that issue and service and starts the request again. Each call adds one
        // more such listener.
        EventBus.instance.listen(PendingOrder::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { order ->
                setIssue(order.pendingService, order.issueKey)
                openIssue()
            }.let {
                disposables.add(it)
            }

        val bundle = Bundle()
        bundle.putParcelable("get_issues_result", response)
        bundle.putBoolean("is_long", isLong)
        bundle.putParcelable("newspaper_info", newspaperInfo)
        bundle.putBoolean("process_after_sign_in", processAfterSignIn)
        bundle.putBoolean("show_single_issue_as_latest", showSingleIssueAsLatest)
        bundle.putBoolean("not_allow_buying_single_issue", doNotBuySingleIssue)
        // The premium confirmation flag is true only when the user has no paid, trial or purchased
        // access and IAP is not allowed.
        bundle.putBoolean(
            "PaymentViewModelPremiumConfirmationKey",
            !hasPaidAccess && !hasTrialAccess && !hasPurchasedIssue && !appConfig.featureFlags.isIapAllowed
        )
        val fragment = Navigator.ContextLookup.getRouter(activity)
        navigator.openOrder(fragment, bundle)
    }

    /**
     * Holds the issue being ordered, the chosen service and its subscription info. cid and
     * issueDate together identify the issue.
     */
    class OrderState {
        var cid: String? = null
        var issueDate: IssueDateInfo? = null
        var confirmed = false
        var purchased = false
        var service: Service? = null
        var info: SubscriptionInfo? = null
        var restored = false
        var externalOffer: SubscriptionApi.ExternalAccount? = null
        var isLatest = false
        var isFallback = false
        var isSelected = false
        /**
         * year reads and writes cid itself, so setting year replaces the cid.
         */
        var year: String? get() = cid; set(value) { cid = value }

        /** The issue's id as setIssue takes it: the cid, then the issue date as yyyyMMdd. */
        val issueKey: String
            get() = cid + (issueDate?.date?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) } ?: "")
    }

    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    /**
     * These callbacks are used only by the sign-in related dialogs. Both receive the raw
     * get-issues response.
     */
    interface ResponseListener {
        fun onSuccess(response: GetIssuesResponse)
        fun onError(errorResponse: GetIssuesResponse)
    }

    interface OrderMarker

    /**
     * Posted on the EventBus to reorder another issue. issueKey must have the form setIssue
     * expects: a 4-character cid and then yyyyMMdd.
     */
    class PendingOrder(service: Service, issueKey: String) {
        val pendingService: Service = service
        val issueKey: String = issueKey
    }

    companion object {
        private const val TAG = "OrderHelper"

        /**
         * Try to pick the most appropriate service if the newspaper is available from multiple services
         */
        @JvmStatic
        fun pickService(
            newspaper: Newspaper,
            s: Service?,
            services: MutableList<Service>,
            orderInfo: OrderState
        ) {
            // Picks a service only when the "newspapers" table has rows for this cid. With no
            // rows, orderInfo is left untouched. Every reachable page-pack service whose info
            // resolves is added to services as it is checked.
            val ss =
                AppContext.getInstance().serviceManager
            var defaultService: Service? = null
            var trialService: Service? = null

            // Builds the candidates from each "newspapers" row whose cid matches. Each row's
            // service_id is resolved through the service manager, and ids it cannot find are
            // skipped.
            var purchasedService = arrayOfNulls<String>(1).let {
                it[0] = newspaper.cid.toString()
                val purchasedServices = LinkedList<Service>()
                val database = AppContext.getInstance().dataStorage.getDatabase()
                BaseDao.query(database, "newspapers", null, "cid=?", it, null)
                    ?.let { cursor ->
                        try {
                            val sid = cursor.getColumnIndex("service_id")

                            while (cursor.moveToNext()) {
                                ss.findService(cursor.getLong(sid))
                                    ?.let(purchasedServices::add)
                            }
                        } finally {
                            cursor.close()
                        }
                    }
                purchasedServices
            }

            if (!purchasedService.isNullOrEmpty()) {
                // First choice: the caller's own service s (checked by identity) when it is
                // reachable, is a page pack and its info resolves.
                servieIteration@ for (service in purchasedService) {
                    // The match is by reference, so a different Service object with the same id
                    // does not count here. Cached subscriptionInfo is used when present; otherwise
                    // the status is fetched.
                    if (service === s && AppContext.getInstance().getSharing().isReachable(service)) {
                        val pagePackService = if (service.isPagePack) service else null
                        if (pagePackService != null) {
                            val info = pagePackService.subscriptionInfo ?: SubscriptionApi.fetchSubscriptionStatus(service)
                            if (info != null) {
                                services.add(service)
                                orderInfo.service = service
                                orderInfo.info = info
                                break@servieIteration
                            }
                        }
                    }
                }

                if (orderInfo.service == null) {
                    // The preferred service id is stored per cid, taken from orderInfo rather than
                    // the newspaper. The default of -1, like any id that is not positive, means
                    // there is no preference.
                    val serviceKey = "Order-PreferService-" + orderInfo.cid
                    val idPreferService =
                        AppContext.getInstance().getUserSettings().preferences.getLong(serviceKey, -1)
                    // If no candidate is preferred and, for example, the reachable page packs are
                    // A (trial), B (below the minimum access level) and C (at the minimum), then A
                    // becomes trialService, B becomes defaultService and C is chosen.
                    serviceIteration@ for (service in purchasedService) {
                        if (AppContext.getInstance().getSharing().isReachable(service)) {
                            val pagePackService = if (service.isPagePack) service else null
                            if (pagePackService != null) {
                                val info = pagePackService.subscriptionInfo ?: SubscriptionApi.fetchSubscriptionStatus(service)
                                if (info != null) {
                                    services.add(service)
                                    when {
                                        // The preferred id is checked first and can replace an
                                        // earlier minimum-level choice. A trial service never
                                        // becomes the minimum-level choice.
                                        idPreferService > 0 && idPreferService == service.id -> {
                                            orderInfo.service = service
                                            orderInfo.info = info
                                        }
                                        service.isTrial -> {
                                            trialService = service
                                        }
                                        // Only the first service that meets the minimum access
                                        // level is taken. A later non-trial service that fails
                                        // this test becomes defaultService, and the last such one
                                        // wins.
                                        info.accessLevel >= AppContext.getInstance().getConfiguration().services.minAccessLevel &&
                                                orderInfo.service == null -> {
                                            orderInfo.service = service
                                            orderInfo.info = info
                                        }
                                        else -> {
                                            defaultService = service
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (orderInfo.service == null) {
                        // The trial service is taken when the user's trial is active or the
                        // trial's own access level meets the minimum. Otherwise the default
                        // service is used.
                        if (trialService != null
                            && (AppContext.getInstance().getUserAccount().trial.isActive() ||
                                    trialService.subscriptionInfo!!.accessLevel >= AppContext.getInstance().getConfiguration().services.minAccessLevel)
                        ) {
                            orderInfo.service = trialService
                            orderInfo.info = trialService.subscriptionInfo
                        } else if (defaultService != null) {
                            orderInfo.service = defaultService
                            orderInfo.info = defaultService.subscriptionInfo
                        } else {
                            // As a last resort, the first entry of services is used. That list may
                            // include entries the caller added before this call.
                            if (services.size > 0) {
                                orderInfo.service = services[0]
                                orderInfo.info = services[0].subscriptionInfo
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The result of the library provider's sign-up for an issue of an external offer: once the library
 * account is linked the issue is ordered again; an error or a cancel ends the order unsuccessfully.
 */
class LibraryOpenCallback(private val helper: OrderHelper, private val providerId: String?) : AuthDialogContract.ResultCallback {
    /**
     * inProgress is cleared first; otherwise openIssue would ignore the call, because the sign-up
     * began while the order was still in progress.
     */
    override fun onSuccess(authKey: String, isUserNew: Boolean) {
        helper.inProgress = false
        helper.openIssue()
    }

    /**
     * The provider id is only logged. Both an error and a cancel end the order with a failure
     * result.
     */
    override fun onError(message: String) {
        Timber.d("Provider $providerId: $message")
        helper.inProgress = false
        helper.dispatchResult(false)
    }

    override fun onCancel() {
        helper.inProgress = false
        helper.dispatchResult(false)
    }
}

/**
 * Where an order answers with a "subscription-behaviour" instead of the issue: the ways to
 * subscribe to the service (the long list of payment options) open over the activity, and the
 * listener, when there is one, runs once they are shown.
 */
class SubscriptionPicker(private val activity: Activity, var listener: Runnable?, val service: Service?) {

    /**
     * The listener runs right after the navigation call returns. handleResponse clears it before
     * calling, so nothing runs there.
     */
    fun handle(behaviour: String?) {
        val navigator = AppContext.getInstance().getNavigation()
        navigator.showPaymentOptionsOrNext(Navigator.ContextLookup.getRouter(activity), Bundle().apply {
            putBoolean("is_long", true)
        })
        listener?.run()
    }
}
