package app.access

import app.account.ServiceStatusTracker
import app.account.UserFullInfoLoader
import app.article2.Article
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

    /** Starts loading the items of the article's channel, which the access check reads. */
    fun preloadUserAccess(article: Article) {
        userRepository.loadFullUser(service, article.author.channelId)
    }

    /**
     * Whether the article may be shown in full. No state answers this here (the channel, bundle and
     * subscription states are combined in io.viewModelInitializer), so nothing is granted.
     */
    suspend fun checkUserAccess(article: Article): Boolean = false
}
