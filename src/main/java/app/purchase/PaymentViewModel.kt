/*
 * Drives a payment screen from its fragment arguments to a finished order. initFromArguments must
 * run first: it fills the lateinit fields, wires the billing listener and event-bus subscriptions,
 * and starts loadPaymentData, which loads on an io thread and publishes to LiveData on the main
 * thread. The buy methods record a numeric purchaseType that later picks the confirmation event in
 * loadPaymentData and the confirmation layout in showConfirmation. Completed purchases go through
 * order, which either reports a subscription receipt to the server or waits for the UI to confirm
 * before acknowledging or consuming it. All navigation leaves through sendEvent as PurchaseEvent
 * values on navigationEvents.
 */
package app.purchase

import app.catalog2.SubscriptionApi
import app.browse.CompositeAnalyticsTracker as AnalyticsTracker
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.flow.BillingService
import app.cache4.EventBus
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.downloads.ErrorState
import common.IssueEvent
import app.downloads.BundlePeriod as IssueSchedule
import common.LoadingState
import app.downloads.TaskResult as RequestState
import app.downloads.Resource
import app.downloads.ResourcesManager
import common.SingleLiveEvent
import app.downloads.Success as SuccessState
import app.downloads.SubscriptionInfo as UserSubscriptionStatus
import app.config.AppConfig as AppConfiguration
import app.config.AppSettings as UserSettings
import events.PurchaseProcessedEvent
import events.ServiceUpdatedEvent
import app.events2.ServicePairEvent as SubscriptionChangedEvent
import app.provider.PurchaseSender as InAppDataSource
import app.provider.PurchaseXmlFormatter
import com.android.billingclient.api.PurchaseHistoryRecord
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.profile.IssuesRepository as IssueRepository
import app.di5.AppRoot
import app.calmenia.DqError as ServerFailure
import app.calmenia.DqSuccess as ServerSuccess
import com.evsanor.pressreader.android.registration.Subscription as SubscriptionPlan
import app.prefs.PrefsHelper
import app.calrilor.handlers.NewspaperUtils
import timber.log.Timber
import app.utils.toConnectionError
import app.utils.getEnumFromBundle
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * ViewModel экрана оплаты: загрузка вариантов оплаты, покупка через Google Play
 * и переходы к авторизации и подтверждению.
 */
open class PaymentViewModel(
    val issueRepository: IssueRepository,
    val billingService: BillingService,
    val appConfiguration: AppConfiguration,
    val inAppDataSource: InAppDataSource,
    val resourcesManager: ResourcesManager,
    val userSettings: UserSettings,
    val paymentDataDelegate: PurchaseContext,
    val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /** Код выбранного способа покупки; от него зависит дальнейший сценарий. */
    var purchaseType = 0
    /**
     * Set by buyBundle. loadPaymentData counts either of these two being non-null as a selected
     * bundle, and both are passed on in the bundle confirmation events.
     */
    var selectedBundle: Bundle? = null
    var selectedBundleInfo: NewspaperBundleInfo? = null
    /**
     * Holds the sku of the product whose store purchase was last launched; onCleared resets it to
     * null.
     */
    var pendingProductId: String? = null
    /**
     * Chooses AuthorizeAccount over RegisterAccount when buyBundle needs an account.
     * initFromArguments sets it to true.
     */
    var preferAuthorization = false
    /**
     * The response from the arguments, assigned in initFromArguments. Reading it earlier throws
     * UninitializedPropertyAccessException. completeOrder reads this field directly rather than
     * the loaded response, and order marks it as purchased.
     */
    lateinit var _getIssueResponse: GetIssuesResponse
    /**
     * Starts from the arguments. showConfirmation replaces it with the selected bundle's schedule
     * and passes it on as an ordinal.
     */
    var issueSchedule: IssueSchedule? = null
    /**
     * Copied from the loadPaymentData argument only when a load succeeds. It decides whether that
     * load ends in a confirmation event.
     */
    var continueAfterLoad = false
    /**
     * Read from the arguments as an index into PaymentContentType.values(). loadPaymentData
     * changes it to SingleIssue when no subscription plans come back.
     */
    lateinit var expectedContentType: PaymentContentType

    /**
     * Holds every Rx subscription of this model; onCleared clears them.
     */
    val disposables = CompositeDisposable()
    /**
     * Set to Loading by initFromArguments, then to Success or Error by each load. Its data takes
     * priority over _getIssueResponse in getIssuesResponse.
     */
    val paymentData = MutableLiveData<Resource<PaymentData>>()
    val contentType = MutableLiveData<PaymentContentType>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Single-delivery navigation channel. Apart from the Empty reset in initFromArguments, it is
     * written only through sendEvent.
     */
    val navigationEvents = SingleLiveEvent<PurchaseEvent>()
    /** The payment data as the payment options screen observes it. */
    val issuesState: LiveData<Resource<PaymentData>> get() = paymentData
    val thumbnail = MutableLiveData<Bitmap>()
    val showAccountInfo = MutableLiveData<Boolean>()
    val showIssueInfo = MutableLiveData<Boolean>()
    val serviceRequired = MutableLiveData<Boolean>()
    val purchaseStateData = MutableLiveData<RequestState>()
    val purchaseState: LiveData<RequestState> = purchaseStateData
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * When true, an active subscription found during authorization leads straight to ordering the
     * issue.
     */
    val orderAfterAuthorization = true
    /**
     * When true, a load that returns no plans and no selected bundle, with subscriptions enabled,
     * closes the screen with code 0. initFromArguments turns it off.
     */
    var closeOnMissingPlans = true
    /**
     * When false, showConfirmation skips the confirmation screen and completes the order at once.
     */
    var showPremiumConfirmation = true

    /**
     * Sends one purchase event to analytics for each product id in the purchase that matches a
     * loaded IAP product, using that product's raw price and currency. Ids with no matching
     * product are skipped. A null purchase tracks nothing.
     */
    fun trackPurchase(purchase: Purchase?) {
        if (purchase != null) {
            for (productId in purchase.products) {
                val iapProducts = getIssuesResponse().iapProducts
                val product = iapProducts.firstOrNull { it.productInfo?.productId == productId }
                if (product != null) {
                    analyticsTracker.trackPurchase(product.priceRaw, product.currency)
                }
            }
        }
        // Only the first loaded plan is checked. A trial start is tracked when that plan's product
        // id matches one of the purchased ids and the plan is a trial.
        val plan = firstSubscriptionPlan()
        if (purchase != null) {
            for (productId in purchase.products) {
                if (plan != null && plan.productId == productId && plan.isTrial) {
                    analyticsTracker.trackTrialStarted()
                }
            }
        }
    }

    /**
     * Drops the pending product, disposes all subscriptions, then releases the billing service and
     * the payment data delegate.
     */
    override fun onCleared() {
        pendingProductId = null
        disposables.clear()
        billingService.release()
        paymentDataDelegate.clear()
    }

    /**
     * Prefers the response from the last successful load and falls back to the one from the
     * arguments. Before initFromArguments has run, with no data loaded, this throws.
     */
    fun getIssuesResponse(): GetIssuesResponse =
        paymentData.value?.data?.getIssuesResponse ?: _getIssueResponse

    /**
     * Uses only loaded data, so it returns null until the first load succeeds or when that
     * response has no issue cid.
     */
    fun getNewspaper(): Issue? {
        val cid = paymentData.value?.data?.getIssuesResponse?.issueCid
        return if (cid != null) AppRoot.getInstance().getNewspaperProvider().getIssue(null, cid) else null
    }

    /**
     * An empty or missing plan list gives null rather than an index error.
     */
    fun firstSubscriptionPlan(): SubscriptionPlan? =
        paymentData.value?.data?.subscriptionPlans?.takeIf { it.isNotEmpty() }?.get(0)

    /**
     * An issue counts only when both its cid and its date are set.
     */
    fun hasIssue(): Boolean =
        getIssuesResponse().issueCid != null && getIssuesResponse().issueDate != null

    /**
     * Must be called before any other method that reads the issue response or expectedContentType.
     * showPremiumConfirmation is first cleared and then replaced by the argument, which defaults
     * to true.
     */
    fun initFromArguments(arguments: android.os.Bundle) {
        closeOnMissingPlans = false
        preferAuthorization = true
        showPremiumConfirmation = false
        // The purchase listener is installed before the billing connection starts. The connection
        // starts only when the Google Play IAP feature flag is on.
        billingService.purchaseListener = PurchasedProductHandler(this)
        paymentData.value = Resource.Loading(isRetrying = false)
        if (appConfiguration.featureFlags.googlePlayIapEnabled) {
            billingService.startConnection()
        }
        // Index 0 maps to the first PaymentContentType constant. An index outside the enum range
        // throws.
        expectedContentType = PaymentContentType.values()[arguments.getInt("PaymentViewModelContentTypeKey", 0)]
        showPremiumConfirmation = arguments.getBoolean("PaymentViewModelPremiumConfirmationKey", true)
        val response = arguments.getParcelable<GetIssuesResponse>("get_issues_result")
        // A missing parcel gives an empty response, so later reads of cid or service see nulls
        // instead of failing on the lateinit field.
        _getIssueResponse = response ?: GetIssuesResponse()
        issueSchedule = arguments.getEnumFromBundle("PaymentViewModelIssueScheduleKey")

        val onSubscriptionChanged = ServiceChangeHandler(this)
        disposables.add(
            EventBus.listen(SubscriptionChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSubscriptionChanged(it) }
        )
        // Passes only updates for the service named in the current response. Updates for any other
        // service are ignored.
        val isRelevantEvent = { event: ServiceUpdatedEvent -> event.service.name == getIssuesResponse().service?.name }
        val onServiceUpdated = ServiceUpdatedHandler(this)
        disposables.add(
            EventBus.listen(ServiceUpdatedEvent::class.java)
                .filter { isRelevantEvent(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onServiceUpdated(it) }
        )

        // The first load passes false, so it only shows content and never opens a confirmation.
        loadPaymentData(false)
        val service = AppRoot.getInstance().serviceManager.getServiceByName(getIssuesResponse().service?.name)
        // Account info is shown only for a known, non-anonymous service. An unknown service name
        // gives false.
        showAccountInfo.value = !(service?.isAnonymous ?: true)
        isLoading.value = true
        navigationEvents.value = PurchaseEvent.Empty
        showIssueInfo.value = hasIssue()
    }

    /**
     * Loads the payment options for the current response and expectedContentType through the
     * delegate. On success it fixes the content type, may request a cover thumbnail, may open a
     * confirmation and decides whether issue info is shown. On failure it stores an Error resource
     * and offers a retry.
     */
    fun loadPaymentData(continueAfterLoad: Boolean) {
        isLoading.value = true
        val response = getIssuesResponse()
        disposables.add(
            paymentDataDelegate.load(response, expectedContentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    this.continueAfterLoad = continueAfterLoad
                    isLoading.value = false
                    paymentData.value = Resource.Success(result, false)
                    val hasBundle = selectedBundle != null || selectedBundleInfo != null
                    val hasPlans = result.subscriptionPlans.isNotEmpty()
                    // Content is shown when there are plans, a selected bundle, or subscriptions
                    // are switched off. Otherwise the screen may close through
                    // closeOnMissingPlans.
                    if (hasPlans || hasBundle || !appConfiguration.subscriptions.isEnabled) {
                        var type = expectedContentType
                        // Без планов подписки показывается только покупка выпуска
                        if (paymentData.value?.data?.subscriptionPlans?.isNotEmpty() != true) {
                            type = PaymentContentType.SingleIssue
                        }
                        expectedContentType = type
                        contentType.value = type
                        // The cover is requested only once per model, while no thumbnail has been
                        // set yet, and only for a single-issue screen with an issue cid.
                        if (contentType.value == PaymentContentType.SingleIssue &&
                            getIssuesResponse().issueCid != null &&
                            thumbnail.value == null
                        ) {
                            val info = NewspaperInfo.create(getIssuesResponse().issueCid, getIssuesResponse().issueDate)
                            sendEvent(PurchaseEvent.GetThumbnailMetrics(NewspaperCoverLoader(info, this)))
                        }
                        // The purchaseType codes used here are set in this class only as 5, 6, 7
                        // and 8. Code 2 opens a subscription confirmation, marked as coming from
                        // the trial banner when the first plan is a trial. Codes 3 and 4 open a
                        // confirmation with the issue response. Codes 6 and 7 open one with the
                        // selected bundle. Any other code sends nothing.
                        if (this.continueAfterLoad) {
                            when (purchaseType) {
                                2 -> {
                                    val plan = firstSubscriptionPlan()
                                    if (plan != null && plan.isTrial) {
                                        sendEvent(PurchaseEvent.OpenPaymentConfirmation(subscription = plan, bundle = null, newspaperBundle = null, service = getIssuesResponse().service, fromTrialBanner = true, getIssuesResponse = null))
                                    } else {
                                        sendEvent(PurchaseEvent.OpenPaymentConfirmation(subscription = null, bundle = null, newspaperBundle = null, service = getIssuesResponse().service, getIssuesResponse = null))
                                    }
                                }
                                3, 4 -> sendEvent(
                                    PurchaseEvent.OpenPaymentConfirmation(subscription = null, bundle = null, newspaperBundle = null, service = getIssuesResponse().service, getIssuesResponse = getIssuesResponse())
                                )
                                6, 7 -> sendEvent(
                                    PurchaseEvent.OpenPaymentConfirmation(
                                        subscription = null, bundle = selectedBundle, newspaperBundle = selectedBundleInfo, service = getIssuesResponse().service, getIssuesResponse = getIssuesResponse()
                                    )
                                )
                            }
                        }
                    } else if (closeOnMissingPlans) {
                        Timber.tag("PaymentViewModel").e("Cannot get subscription plan")
                        sendEvent(PurchaseEvent.Finish(0))
                    }
                    // The PaymentOptions type never shows issue info. With subscriptions on, it
                    // depends on hasIssue. With them off, the loaded response needs at least one
                    // IAP product and at least one plan.
                    val showInfo = if (expectedContentType != PaymentContentType.PaymentOptions) {
                        if (appConfiguration.subscriptions.isEnabled) {
                            hasIssue()
                        } else {
                            val hasProducts = result.getIssuesResponse.iapProducts?.isNotEmpty() == true
                            hasProducts && result.subscriptionPlans.isNotEmpty()
                        }
                    } else {
                        false
                    }
                    showIssueInfo.value = showInfo
                }, { error ->
                    Timber.tag("PaymentViewModel").e(error)
                    // The throwable is turned into a connection error so the resource holds a
                    // message taken from the resources manager.
                    paymentData.value = Resource.Error(error.toConnectionError(resourcesManager).message, true)
                    isLoading.value = false
                    // The retry action is given the same continueAfterLoad flag as the failed
                    // call.
                    sendEvent(PurchaseEvent.ShowNetworkError(LoadIssuesAction(this, continueAfterLoad)))
                })
        )
    }

    /**
     * resultCode -1 is Activity.RESULT_OK. Code 2002 is the request code that buyBundle uses when
     * it opens an account screen.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag("Payment").d("onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras ?: "null"}")
        if (requestCode == 2000 && resultCode == -1) {
            showConfirmation()
        } else if (requestCode == 2002 && resultCode == -1) {
            // Возврат после авторизации или регистрации
            val createdService = data?.getParcelableExtra<Service>("extra_created_service")
            if (createdService != null) {
                // The new service replaces the response's service before authorization, so later
                // reads of the response use it.
                getIssuesResponse().service = createdService
                authorize(createdService)
            } else {
                val services = AppRoot.getInstance().serviceManager.services
                // With exactly one known service it is authorized directly. With none or several,
                // the UI is asked to pick one and the callback authorizes the choice.
                if (services.size == 1) {
                    authorize(services[0])
                } else {
                    sendEvent(PurchaseEvent.SelectService(services) { service -> authorize(service) })
                }
            }
        }
    }

    /**
     * Records the bundle and sets purchaseType to 7 when bundle info is given, or 6 otherwise. A
     * bundle with a store product goes to buyProduct, which replaces the type with 5 or 8.
     */
    fun buyBundle(activity: FragmentActivity, bundle: Bundle, info: NewspaperBundleInfo?) {
        selectedBundle = bundle
        selectedBundleInfo = info
        purchaseType = if (info != null) 7 else 6
        val product = bundle.iapProduct
        if (product != null) {
            buyProduct(activity, product)
        } else {
            val service = AppRoot.getInstance().serviceManager.findServiceByName(getIssuesResponse().service?.name)
            // Looks up the service by name and falls back to the response's own service. If both
            // are null, the !! throws.
            if ((service ?: getIssuesResponse().service!!).isAuthorized) {
                sendEvent(
                    PurchaseEvent.OpenPaymentConfirmation(
                        subscription = null, bundle = selectedBundle, newspaperBundle = selectedBundleInfo, service = getIssuesResponse().service, getIssuesResponse = getIssuesResponse()
                    )
                )
            } else {
                // The account screen gets the response back, and its result returns through
                // onActivityResult under request code 2002.
                val args = android.os.Bundle()
                args.putBoolean("return_to_payment", true)
                args.putParcelable("get_issues_result", getIssuesResponse())
                val screen = if (preferAuthorization) PurchaseEvent.AccountScreen.AuthorizeAccount else PurchaseEvent.AccountScreen.RegisterAccount
                sendEvent(PurchaseEvent.OpenScreen(screen, args, 2002))
            }
        }
    }

    /** The payment screens' purchase of a store product; see buyProduct. */
    fun purchaseProduct(activity: FragmentActivity, product: IapProduct) = buyProduct(activity, product)

    /**
     * Sets purchaseType to 8 for a subscription or 5 otherwise before launching the store flow. A
     * launch exception is only logged, and checkout is still tracked afterwards.
     */
    fun buyProduct(activity: FragmentActivity, product: IapProduct) {
        purchaseType = if (product.isSubscription) 8 else 5
        try {
            pendingProductId = product.sku
            billingService.launchPurchase(activity, product.productInfo)
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The item is one copy with no coupon.
        val purchaseInfo = app.pricing.ProductMapper.toDisplayItem(product)
        analyticsTracker.trackCheckout(purchaseInfo, getNewspaper())
    }

    /**
     * An already purchased issue is opened. Otherwise it is downloaded unless skipDownload is set.
     * Either way the payment is then finished.
     */
    fun completeOrder() {
        if (_getIssueResponse.isPurchased) {
            sendEvent(PurchaseEvent.OpenAvailableNewspaper(_getIssueResponse))
        } else if (!_getIssueResponse.skipDownload) {
            sendEvent(PurchaseEvent.DownloadAvailableNewspaper(_getIssueResponse))
        }
        finishPayment()
    }

    /**
     * A non-null subscription purchase with no issue cid is reported to the server as a receipt.
     * Every other case asks the UI through StartOrder and continues only when the callback
     * receives true.
     */
    fun order(purchase: Purchase?, isSubscription: Boolean?, skipConfirmation: Boolean) {
        Timber.tag("Payment").d("order item=$purchase")
        if (purchase != null && isSubscription == true && getIssuesResponse().issueCid == null) {
            purchaseStateData.value = LoadingState
            val service = getIssuesResponse().service!!
            disposables.add(
                inAppDataSource.sendPurchases(service, PurchaseXmlFormatter(PurchaseHistoryRecord(purchase.originalJson, purchase.signature)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        val result = response.response
                        val state: RequestState
                        // A server failure becomes an ErrorState that carries the server's
                        // exception.
                        if (result is ServerFailure) {
                            state = ErrorState((result as? ServerFailure)?.exception)
                        } else {
                            // Сервер сообщает, обработан ли чек для купленного продукта
                            val receipt = (result as? ServerSuccess)?.xml
                                ?.getChild("receipts")
                                ?.children
                                ?.firstOrNull { it.getAttribute("product-id") == purchase.products.firstOrNull() }
                            val isProcessed = receipt?.getAttribute("is-processed")
                            if (isProcessed == "True") {
                                EventBus.post(PurchaseProcessedEvent())
                                val success = SuccessState((response.response as? ServerSuccess)?.xml)
                                // The processed event is posted before the purchase is
                                // acknowledged. The failure action receives the purchase.
                                billingService.acknowledge(purchase, PurchaseFailureAction(this, purchase))
                                state = success
                            } else {
                                state = ErrorState(Throwable())
                            }
                        }
                        purchaseStateData.value = state
                    }, { error ->
                        purchaseStateData.value = ErrorState(error)
                    })
            )
        } else {
            sendEvent(PurchaseEvent.StartOrder(getIssuesResponse(), purchase) { confirmed: Boolean ->
                if (confirmed) {
                    if (purchase != null) {
                        // The splash login flag is cleared only when a real store purchase is
                        // confirmed.
                        PrefsHelper.putBoolean(userSettings.preferences, "need_to_show_splash_login", false)
                        if (isSubscription == true) {
                            // An already acknowledged subscription needs no billing call: the
                            // argument response is marked purchased and the order completes. A
                            // non-subscription, whether isSubscription is false or null, is
                            // consumed instead.
                            if (purchase.isAcknowledged) {
                                Timber.tag("Payment").d(
                                    "item already acknowledged: ${getIssuesResponse().title} ${getIssuesResponse().issueDate} "
                                )
                                _getIssueResponse.purchased = true
                                completeOrder()
                            } else {
                                billingService.acknowledge(purchase, PurchaseCompletionAction(this, skipConfirmation, purchase))
                            }
                        } else {
                            billingService.consume(purchase, SubscriptionPurchaseAction(this, skipConfirmation, purchase))
                        }
                    } else {
                        // With no purchase, as in the call from handleAuthorizationResult with
                        // skipConfirmation true, the order completes or shows the confirmation
                        // directly.
                        Timber.tag("Payment").d("item purchased-3: ${getIssuesResponse().title} ${getIssuesResponse().issueDate}")
                        if (skipConfirmation) {
                            completeOrder()
                        } else {
                            showConfirmation()
                        }
                    }
                }
                // The callback is typed to return Unit, so the lambda ends with it explicitly.
                Unit
            })
        }
    }

    /**
     * Posts Purchased for the response's service and cid, then closes with code -1. A response
     * without a service throws on the !!.
     */
    fun finishPayment() {
        EventBus.post(IssueEvent.Purchased(getIssuesResponse().service!!, getIssuesResponse().issueCid))
        sendEvent(PurchaseEvent.Finish(-1))
    }

    /**
     * Fetches the subscription status for the service and handles it on the main thread. On error,
     * only the loading flag is cleared.
     */
    fun authorize(service: Service) {
        isLoading.value = true
        disposables.add(
            (SubscriptionApi.fetchSubscriptionStatusAsync(service) as io.reactivex.Single<UserSubscriptionStatus>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status -> handleAuthorizationResult(service, status) }, { error ->
                    Timber.tag("Payment").e(error)
                    isLoading.value = false
                })
        )
    }

    /**
     * The chosen service is stored in the response first. An active subscription orders the issue,
     * or finishes when there is none. An inactive one with an issue cid reloads that issue's data.
     * With no cid, the payment options are loaded again.
     */
    private fun handleAuthorizationResult(preferredService: Service, userSubscriptionStatus: UserSubscriptionStatus?) {
        Timber.tag("Payment").d(
            "handleAuthorizationResult preferredService=$preferredService, userSubscriptionStatus=$userSubscriptionStatus"
        )
        getIssuesResponse().service = preferredService
        if (userSubscriptionStatus != null && userSubscriptionStatus.isActive) {
            isLoading.value = false
            // orderAfterAuthorization is always true, so an active subscription with an issue
            // calls order with no purchase and skipConfirmation true, which completes the order
            // once the UI confirms.
            if (hasIssue() && orderAfterAuthorization) {
                order(null, null, true)
            } else {
                sendEvent(PurchaseEvent.Finish(-1))
            }
        } else if (getIssuesResponse().issueCid != null) {
            val cid = getIssuesResponse().issueCid
            val date = getIssuesResponse().issueDate
            val includeSupplements = getIssuesResponse().includeSupplements
            val service = getIssuesResponse().service
            val onIssuesLoaded = IssuesLoadedHandler(this)
            // Only the cid is checked above; a null date or service throws here on the !!.
            disposables.add(
                issueRepository.fetchIssues(cid!!, date!!, includeSupplements, service!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { issues, error -> onIssuesLoaded(issues, error) }
            )
        } else {
            // Passes true, so the reload ends with the confirmation event that matches the current
            // purchaseType.
            loadPaymentData(true)
        }
    }

    fun sendEvent(event: PurchaseEvent) {
        // On the main thread the event is set directly so successive events are all delivered;
        // postValue allows calls from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            navigationEvents.value = event
        } else {
            navigationEvents.postValue(event)
        }
    }

    /**
     * Opens the premium confirmation screen, or completes the order at once when confirmation is
     * off, and then finishes the payment.
     */
    fun showConfirmation() {
        if (showPremiumConfirmation) {
            val bundle = selectedBundle
            val bundleInfo = selectedBundleInfo
            val args = android.os.Bundle()
            args.putBoolean("SHOW_CANCELATION_WARNING", false)
            // Maps the purchase code to a confirmation layout. For example, 7 with a
            // PrepaidIssueDateList bundle gives 2, and any other bundle gives 1. Codes 3 and 5
            // give 2, codes 4 and 8 give 1, and anything else gives 0.
            val confirmationType = when (purchaseType) {
                3 -> 2
                4 -> 1
                5 -> 2
                7 -> if (bundle != null && bundle.type == Bundle.Type.PrepaidIssueDateList) 2 else 1
                8 -> 1
                else -> 0
            }
            args.putInt("PremiumConfirmationFragmentType", confirmationType)
            args.putBoolean("INCLUDE_SUPPLEMENTS", getIssuesResponse().includeSupplements)
            args.putBoolean("SKIP_DOWNLOAD", getIssuesResponse().skipDownload)
            var info: NewspaperInfo? = null
            // Issue info comes from the selected bundle info first, with the region taken from the
            // current service. Otherwise it comes from the response when both cid and date are
            // set. Failing both, null is passed.
            if (bundleInfo != null) {
                info = NewspaperInfo()
                info.title = bundleInfo.cid
                info.date = bundleInfo.issueDate
                info.region = NewspaperUtils.currentService()?.name
                issueSchedule = bundleInfo.schedule
            } else if (getIssuesResponse().issueCid != null && getIssuesResponse().issueDate != null) {
                info = NewspaperInfo()
                info.title = getIssuesResponse().issueCid
                info.date = getIssuesResponse().issueDate
                info.region = getIssuesResponse().service?.name
            }
            args.putParcelable("NEWSPAPER_INFO", info)
            // A missing schedule is sent as -1.
            args.putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
            sendEvent(PurchaseEvent.OpenScreen(PurchaseEvent.AccountScreen.Confirmation, args, -1))
        } else {
            completeOrder()
        }
        // Runs after either branch, posting Purchased and closing with code -1.
        finishPayment()
    }
}

/**
 * The current issue's service was updated: the response takes the updated service and the payment
 * options are loaded again for it.
 */
class ServiceUpdatedHandler(private val viewModel: PaymentViewModel) : Function1<ServiceUpdatedEvent, Unit> {

    /**
     * Runs on the main thread through the subscription made in initFromArguments, which passes
     * only updates for the current service name.
     */
    override fun invoke(event: ServiceUpdatedEvent) {
        viewModel.getIssuesResponse().service = event.service
        viewModel.loadPaymentData(false)
    }
}
