/*
 * Main and the OEM home read instance and take its Component. From it they pull a
 * ViewModelProvider.Factory through viewModelFactoryProvider, or shared objects through
 * coreComponent's accessors. Every accessor reads the captured AppRoot when called. The one
 * exception is resourceManager, which is built once on first use and then reused.
 */
package injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di5.AppRoot
import app.di5.ViewModelFactory
import app.downloads.StringResolver
import app.hubstate.PublicationsHubViewModel
import app.notification.NotificationPermissionPrompt
import app.services.resources.ResourceManager
import com.evsanor.pressreader.android.oem.SplashViewModel
import javax.inject.Provider
import permissions.PermissionHelperWrapper

/** What Main and the OEM home inject, wired by hand from AppRoot (the generated component is not there). */
class InjectorHolder private constructor(root: AppRoot) {

    val component = Component(root)

    class Component(root: AppRoot) {
        // Each get() builds a new ViewModelFactory. Its providers create a new SplashViewModel or
        // PublicationsHubViewModel per request, wired to the AppRoot given to the constructor.
        val viewModelFactoryProvider = Provider<ViewModelProvider.Factory> {
            ViewModelFactory(mapOf(SplashViewModel::class.java to Provider<ViewModel> {
                SplashViewModel(root.appConfiguration, root.userSettings, root.serviceManager, root.archive)
            }, PublicationsHubViewModel::class.java to Provider<ViewModel> {
                PublicationsHubViewModel(
                    StringResolver(root.appContext),
                    NotificationPermissionPrompt(root.userSettings, PermissionHelperWrapper(root.appContext), root.appConfiguration),
                    root.userSettings, root.appConfiguration, root.getNewspaperProvider(), root.serviceManager
                )
            }))
        }
        val profileRepositoryProvider = root.analyticsProvider
        val coreComponent = CoreComponent(root)
    }

    class CoreComponent(private val root: AppRoot) {
        /**
         * Built on the first resourceUrlDownloader() call; later calls return that same
         * ResourceManager.
         */
        private val resourceManager by lazy { ResourceManager(root.appContext, root.deviceIdentifier, root.serviceManager) }

        fun settings() = root.userSettings
        fun appConfiguration() = root.appConfiguration
        fun resourceUrlDownloader() = resourceManager
        fun libraryCatalog() = root.getMyLibraryCatalog()
        fun serviceSession() = root.mediaProvider.get()
        fun serviceManager() = root.serviceManager
        fun analyticsTracker() = root.analyticsTracker
        fun deviceIdentifier() = root.deviceIdentifier
        fun hotspotManager() = root.getHotspotManager()
        fun permissionHelper() = PermissionHelperWrapper(root.appContext)
        fun navigator() = root.navigationController
        fun navigationBarController() = root.navBarController
        fun authProvidersManager() = root.authProvidersManager
        /**
         * bannerRegistry and adsRepository return the same root.listener object.
         */
        fun bannerRegistry() = root.listener
        fun adsRepository() = root.listener
        fun advertisementViewBuilder() = root.reportProvider.get()
        /**
         * pageController returns the same object as navigator, and hotzoneController the same as
         * hotspotManager.
         */
        fun pageController() = root.navigationController
        fun hotzoneController() = root.getHotspotManager()
        fun userSettings() = root.userSettings
    }

    companion object {
        /**
         * holder is set on the first read of instance that finds AppRoot. Any exception from
         * AppRoot.getInstance() makes that read return null and build nothing. Once set, later
         * reads return the holder without asking AppRoot again, so it keeps the root it was built
         * with.
         */
        private var holder: InjectorHolder? = null

        /** Null until AppRoot exists. */
        val instance: InjectorHolder?
            get() = holder ?: runCatching { AppRoot.getInstance() }.getOrNull()?.let { InjectorHolder(it).also { holder = it } }
    }
}
