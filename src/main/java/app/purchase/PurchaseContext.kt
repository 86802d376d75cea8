package app.purchase

import app.bundles.BundleCatalogManager
import app.catalog2.TrialEligibilityService
import app.billing.flow.BillingService
import android.util.SparseArray
import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.Single
import app.config.AppConfig
import app.config.AppSettings
import app.profile.ProfileRepository
import app.profile.SubscriptionsRepository

/**
 * Context object holding the services, repositories, and configuration
 * needed by the payment flow.
 */
class PurchaseContext(
    val bundleRepository: BundleCatalogManager,
    val subscriptionRepository: SubscriptionsRepository,
    val trialEligibilityService: TrialEligibilityService,
    val billingService: BillingService,
    val appConfiguration: AppConfig,
    val userProfileRepository: ProfileRepository,
    val userSettings: AppSettings
) {
    /**
     * Empty string means no product is pending.
     */
    var pendingProductId = ""

    /** The thumbnail server address of the loaded service, set as the payment data loads. */
    var thumbnailUrl = ""

    /** Subscriptions the payment screens share over this context; released on clear only when [config] asks. */
    val subscriptions = io.reactivex.disposables.CompositeDisposable()

    /** The payment flow's own options; nothing sets them, so each keeps its default. */
    val config = Config()

    class Config {
        val options = Options()

        class Options {
            val releaseOnClear = false
        }
    }

    /** The current service's image server address, empty until it is known. */
    val baseUrl: String
        get() = app.catalog2.ServiceUrls.baseUrlSubject.value.orEmpty()
    
    // The billing service hands every setup result to its BillingSetupHandler itself, once the
    // payment screen starts the connection (only when googlePlayIapEnabled), so nothing is
    // registered here; a second start would race the first.

    /**
     * The payment screen's data for [response]: the account's subscription status and trial
     * eligibility give the premium product, then the subscription plans of its service, the
     * account's registration fields, the store's details of the response's products and the
     * thumbnail address are combined (LoadPaymentDataFunction); without a service only the
     * response itself.
     */
    fun load(response: GetIssuesResponse, contentType: PaymentContentType): Single<PaymentData> {
        val service = response.service ?: return Single.just(PaymentData(emptyList(), SparseArray(), response, null, null))
        val plans = subscriptionRepository.getSubscriptions(service, false)
        val status = app.catalog2.SubscriptionApi.subscriptionStatusSource(service).defaultIfEmpty(app.downloads.SubscriptionInfo()).toSingle()
        return Single.zip(status, TrialEligibilityService.fetchTrialEligibility(service), io.reactivex.functions.BiFunction(TrialEligibilityMapper(this)))
            .flatMap { @Suppress("UNCHECKED_CAST") (LoadPaymentDataFunction(this, response, plans, service)(it) as Single<PaymentData>) }
            .doOnSuccess { TrialAvailabilityUpdater(this)(it) }
    }

    /** Forgets the pending product when the payment screen goes away. */
    fun clear() {
        pendingProductId = ""
    }
}
