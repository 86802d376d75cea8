package app.purchase

import app.bundles.BundleCatalogManager
import app.catalog2.TrialEligibilityService
import app.billing.flow.BillingService
import app.billing.flow.BillingSetupHandler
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
    
    /**
     * The setup handler is registered only when billing is enabled; with the flag off, no handler
     * is queued on the connection.
     */
    init {
        // Registers the billing setup handler when the flag is on
        if (appConfiguration.featureFlags.googlePlayIapEnabled)
            billingService.connection.runWhenConnected(BillingSetupHandler(billingService))
    }
}
