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

    /** The current service's image server address, empty until it is known. */
    val baseUrl: String
        get() = app.catalog2.ServiceUrls.baseUrlSubject.value.orEmpty()
    
    // The billing service hands every setup result to its BillingSetupHandler itself, once the
    // payment screen starts the connection (only when googlePlayIapEnabled), so nothing is
    // registered here; a second start would race the first.

    /**
     * The payment screen's data for [response]: the subscription plans of its service (none
     * without a service) with the response itself. No premium product or preselected store
     * product is known here.
     */
    fun load(response: GetIssuesResponse, contentType: PaymentContentType): Single<PaymentData> {
        val service = response.service
        val plans = if (service != null) subscriptionRepository.getSubscriptions(service, false) else Single.just(emptyList())
        return plans.map { PaymentData(it, SparseArray(), response, null, null) }
    }

    /** Forgets the pending product when the payment screen goes away. */
    fun clear() {
        pendingProductId = ""
    }
}
