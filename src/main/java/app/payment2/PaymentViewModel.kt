/*
 * Drives the payment screen by turning view events into PaymentAction navigation or purchase
 * events and recording analytics for each path. Issue and offer data are read from the current
 * PaymentState. The step field set during event handling is read later by showConfirmation to pick
 * the confirmation fragment type. showCancelationWarning is filled by the status request in
 * loadIssueSubscription before confirmation opens. Rx work is collected in disposables and
 * released in onCleared.
 */
package app.payment2

import android.app.Activity
import android.os.Bundle
import app.authorization.LambdaConsumer
import app.billing.flow.BillingService
import app.browse.CompositeAnalyticsTracker
import app.catalog2.SubscriptionFieldMapper as MultiPurposeFunction
import app.catalog2.SubscriptionApi
import app.config.AppConfig
import app.db2.NewspaperProvider
import app.downloads.StringResolver
import app.pricing.ProductMapper
import app.profile.IssuesRepository
import app.provider.PurchaseSender
import app.proto.Product
import app.proto.SubscriptionOffer
import app.purchase.PurchaseContext
import app.purchase.PurchaseEvent
import app.rx.RxExtensions
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.registration.Subscription
import ni.AuthorizationPresenter
import ni.ViewEvent
import java.text.SimpleDateFormat
import java.util.Locale

class PaymentViewModel constructor(
    issueRepository: IssuesRepository,
    val billingService: BillingService,
    appConfiguration: AppConfig,
    inAppDataSource: PurchaseSender,
    resourcesManager: StringResolver,
    internal val analyticsTracker: CompositeAnalyticsTracker,
    val serviceManager: ServiceManager,
    internal val newspaperDbAdapter: NewspaperProvider,
    internal val paymentDataDelegate: PurchaseContext
) : AuthorizationPresenter<PaymentState, PaymentAction, ViewEvent>() {

    /**
     * Holds the status observer from loadIssueSubscription, so onCleared can dispose a request
     * still in flight.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * Offer taken from the first option; null when that option is not a SubscriptionOffer.
     */
    private var subscription: Subscription? = null
    /**
     * Flow stage read by showConfirmation; events here set 2 or 3, and values outside 3, 4, 5, 7
     * and 8 map to type 0.
     */
    private var step = 0
    override fun initialState(): PaymentState { return PaymentState() }

    /**
     * Written by CancelWarningUpdater or cleared by PaymentErrorHandler just before
     * showConfirmation copies it into the bundle.
     */
    var showCancelationWarning = false


    /**
     * Billing and this view model's disposables are always released; the delegate's subscriptions
     * only when its config sets releaseOnClear.
     */
    override fun onCleared(){
        disposables.dispose()
        billingService.dispose()
        if (paymentDataDelegate.config.options.releaseOnClear) {
            paymentDataDelegate.subscriptions.dispose()
        }
    }



    override fun handleEvent(event: ViewEvent) {
        when (event) {
            AuthorizationEvent.PurchaseClicked -> {
                // Without both cid and date there is no single issue to order, so the flow
                // finishes with RESULT_OK; otherwise an order starts with a PurchaseResultHandler
                // for the outcome, and tracking runs either way.
                if (issueResponse.cid == null || issueResponse.date == null) {
                    sendAction(PaymentAction(PurchaseEvent.Finish(Activity.RESULT_OK)))
                } else {
                    timber.log.Timber.e("Payment", "order item=null")
                    val pendingPurchase = PurchaseEvent.StartOrder(
                        issueResponse, item = null,
                        PurchaseResultHandler(this)
                    )
                    sendAction(PaymentAction(pendingPurchase))

                }
                analyticsTracker.trackOrderStarted()
            }
            AuthorizationEvent.SubscriptionSelected -> {

                // The safe cast leaves subscription null for other product kinds, and confirmation
                // is still opened with that null value.
                subscription = (firstSubscription as? SubscriptionOffer)?.subscription
                step = 2
                sendAction(
                    PaymentAction(
                        PurchaseEvent.OpenPaymentConfirmation(
                            subscription = subscription, bundle = null, newspaperBundle = null,
                            service = issueResponse.service, getIssuesResponse = null
                        )
                    )
                )
                analyticsTracker.trackPaymentScreen(
                    ProductMapper.toDisplayItem(firstSubscription),
                    catalogNewspaper
                )
            }
            AuthorizationEvent.ContinueClicked -> {
                step = 3
                // When not authorized, ensureAuthorized has already sent the account screen, so
                // only the analytics call below runs.
                if (ensureAuthorized())
                    sendAction(PaymentAction(PurchaseEvent.OpenPaymentConfirmation(
                        subscription = null, bundle = null, newspaperBundle = null,
                        service = issueResponse.service, getIssuesResponse = issueResponse
                    )
                    ))
                val displayItem = uiState.value.paymentData.data?.getIssuesResponse
                analyticsTracker.trackPaymentScreen(
                    ProductMapper.toDisplayItem(displayItem),
                    catalogNewspaper
                )
            }
            AuthorizationEvent.SignInClicked -> {
                val data = Bundle()
                data.putBoolean("return_to_payment", true)
                sendAction(PaymentAction(PurchaseEvent.OpenScreen(PurchaseEvent.AccountScreen.AuthorizeAccount, data, 2002)))
            }
            AuthorizationEvent.ResumeClicked -> {
                subscription = (firstSubscription as? SubscriptionOffer)?.subscription
                step = 2
                if (ensureAuthorized())
                    // Trial-eligible offers emit PurchaseEvent.Empty instead of confirmation; both
                    // paths need authorization first.
                    if (firstSubscription != null && firstSubscription!!.isTrialEligible())
                        sendAction(PaymentAction(PurchaseEvent.Empty))
                    else
                        sendAction(
                            PaymentAction(
                                PurchaseEvent.OpenPaymentConfirmation(
                                    subscription = subscription, bundle = null,
                                    newspaperBundle = null, service = issueResponse.service, getIssuesResponse = null
                                )
                            )
                        )
                analyticsTracker.trackPaymentScreen(
                    ProductMapper.toDisplayItem(firstSubscription),
                    catalogNewspaper
                )
            }
            else -> {}
        }
    }

    /**
     * Uses the authorization of the service serviceManager finds for the issue's region; only when
     * none is found does it fall back to the issue's own service, treating null as false.
     * Otherwise it opens the account screen with the issues response attached and returns false,
     * so callers skip their own navigation.
     */
    private fun ensureAuthorized(): Boolean {
        val servId = issueResponse.service?.region
        val serv = serviceManager.findService(servId)
        if (serv?.isAuthorized ?: (issueResponse.service?.isAuthorized == true)) {
            return true
        } else {
            val data = Bundle()
            data.putBoolean("return_to_payment", true)
            data.putParcelable("get_issues_result", issueResponse)
            sendAction(PaymentAction(PurchaseEvent.OpenScreen(PurchaseEvent.AccountScreen.AuthorizeAccount, data, 2002)))
            return false
        }
    }


    fun loadIssueSubscription() {
        // Status results arrive on the main-thread scheduler, then set the warning flag and open
        // confirmation; on error the flag is cleared first.
        val source = SubscriptionApi.subscriptionStatusSource(issueResponse.service).toSingle()
        // The mapped value reaches CancelWarningUpdater as its Boolean flag, and observeOn
        // delivers it on the Android main thread.
        val single = source.map(MultiPurposeFunction()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Success goes through CallbackAdapter.accept to CancelWarningUpdater; errors go to
        // PaymentErrorHandler wrapped in LambdaConsumer.
        val disposable = io.reactivex.internal.observers.ConsumerSingleObserver(
            CallbackAdapter(CancelWarningUpdater(this)),
            LambdaConsumer(PaymentErrorHandler(this), 1)
        )
        single.subscribe(disposable)

        RxExtensions.addDisposable(disposables, disposable)

    }

    fun showConfirmation() {
       val bundle = Bundle()
        bundle.putBoolean(
            "SHOW_CANCELATION_WARNING",
            showCancelationWarning
        )
        // Example: after ContinueClicked step is 3, giving type 2; after SubscriptionSelected or
        // ResumeClicked it is 2, giving type 0.
        val fragmentType: Int = when (step) {
            3 -> 2
            4 -> 1
            5 -> 2
            7, 8 -> 1
            else -> 0
        }
        bundle.putInt("PremiumConfirmationFragmentType", fragmentType)
        bundle.putBoolean("INCLUDE_SUPPLEMENTS",issueResponse
            .free)
        bundle.putBoolean("SKIP_DOWNLOAD", issueResponse
            .subscriptionOnly)
        // NEWSPAPER_INFO stays null unless both cid and date are present, matching the check in
        // PurchaseClicked.
        var info: NewspaperInfo? = null
        if (issueResponse.cid != null && issueResponse.date != null) {
            info = NewspaperInfo()
            info.title = issueResponse.cid
            info.date = issueResponse.date
            info.region = issueResponse.service?.region
        }
        bundle.putParcelable("NEWSPAPER_INFO", info)
        bundle.putInt("ISSUE_SCHEDULE_KEY", -1)
        sendAction(PaymentAction(PurchaseEvent.OpenScreen(PurchaseEvent.AccountScreen.Confirmation,bundle,-1)))
    }

    /**
     * Reads the current state on every access and throws UninitializedPropertyAccessException
     * while payment data or its issues response is absent, so event handling needs loaded state.
     */
    val issueResponse: GetIssuesResponse
        get() = uiState.value.paymentData.data?.getIssuesResponse
            ?: throw UninitializedPropertyAccessException("lateinit property _getIssueResponse has not been initialized")

    /**
     * Null when no issues response or cid is loaded; otherwise looks the issue up by cid on each
     * access.
     */
    private val catalogNewspaper: Issue?
        get() {

            val responce = uiState.value.paymentData.data?.getIssuesResponse
            return responce?.cid?.let { newspaperDbAdapter.getIssue(null, it) }
        }

    /**
     * ifEmpty turns an empty option list into null, so an empty or missing list gives null instead
     * of an index error.
     */
    private val firstSubscription: Product?
        get() {
            return uiState.value.paymentData.data?.options?.ifEmpty{null}?.get(0)
        }
}
