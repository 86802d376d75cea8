package app.access

import app.account.ServiceStatusTracker
import app.account.UserFullInfoLoader
import app.bundles.BundleCatalogManager
import app.config.AppConfig
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Holds the repositories and config the access mappers read.
 */
class AccessContext(
    val userRepository : UserFullInfoLoader,
    val bundleRepository : BundleCatalogManager,
    val subscriptionRepository : ServiceStatusTracker,
    val appConfiguration : AppConfig,
    serviceManager : ServiceManager
) {
    /**
     * Resolved once at construction; throws if no service is active, so it cannot be built before
     * one exists.
     */
    val service : Service = serviceManager.getActiveService() ?: throw RuntimeException("Service is null")
}
