/*
 * Implements ActivationManager's debug controls: it toggles debug and e-ink preferences and
 * selects the server mode. Turning debug on and choosing a server mode run the same reset
 * sequence. That sequence clears the resource downloader's preferences and cache, trims the
 * CacheHolder cache, deauthorizes the current service and registers the default one, then forces a
 * catalog update of every service. The active server is shared through the static
 * ActivationRequest.currentServerKey, which both paths set before the reset.
 */
package app.settings2

import app.auth.ServiceRegistrar
import app.catalog2.ActivationRequest
import app.catalog2.CacheHolder
import app.catalog3.CatalogManager
import app.config.AppSettings
import app.services.resources.ResourceManager as ResourceUrlDownloader
import com.evsanor.pressreader.android.core.ServiceManager
import app.prefs.PrefsHelper
import network.service.ServerConfig
import app.logging.Logger2
import timber.log.Timber

class DebugSettings(val userSettings: AppSettings,
                    val serviceMapper: ServerConfig,
                    val resourceUrlDownloader: ResourceUrlDownloader,
                    val deviceAuthorizationManager: ServiceRegistrar,
                    val serviceManager: ServiceManager) : ActivationManager {
	companion object {
		/** The one tree that logs while debug mode is on, however often it is switched. */
		private val debugTree = Timber.DebugTree()
	}

	/**
	 * Switching on restores the server saved under "debug_mode.server_mode", defaulting to
	 * "Productive", and then runs the full reset. Switching off only sets the key to "Productive"
	 * and leaves the saved choice in place, so turning debug on again returns to it.
	 */
	override fun setDebugMode(toInt: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "debug_mode", toInt)
		// One debug tree logs while debug mode is on: planted once, uprooted when it is switched off.
		if (toInt && debugTree !in Timber.forest()) Logger2.plant(debugTree)
		if (!toInt && debugTree in Timber.forest()) Timber.uproot(debugTree)
		if (toInt) {
			ActivationRequest.currentServerKey = userSettings.prefs.getString("debug_mode.server_mode", "Productive")
			resourceUrlDownloader.preferences.edit().clear().apply()
			resourceUrlDownloader.clearCache()
			val cache = CacheHolder.getCache()
			if (cache != null) {
				try {
					// A failure here is only logged, so deauthorization and catalog updates still
					// run.
					cache.trimToSize(-1)
				} catch (e: Exception) {
					Logger2.logError(e)
				}
			}
			val service = serviceManager.currentService
			// The current service is deauthorized before the default registration.
			deviceAuthorizationManager.deauthorize(service, false)
			deviceAuthorizationManager.registerDefault()
			for (servieIt in serviceManager.services) CatalogManager.update(
					servieIt,
					true)
		} else {
			ActivationRequest.currentServerKey = "Productive"
		}
	}
	
	override fun setEinkMode(enabled: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "eink_mode", enabled)
	}
	
	override fun restartService() {
		val service = serviceManager.currentService
		deviceAuthorizationManager.deauthorize(service, false)
		deviceAuthorizationManager.registerDefault()
	}
	
	override fun getServiceList2(): List<String> {
		return ActivationRequest.getServerNames().toList()
	}
	
	override fun getServerModeIndex(): Int {
		// Returns -1 when the saved name is not among the server names.
		return ActivationRequest.getServerNames()
			.indexOf(userSettings.prefs.getString("debug_mode.server_mode", "Productive"))
	}
	
	override fun getServerMode(): String? {
		return userSettings.prefs.getString("debug_mode.server_mode", "Productive")
	}
	
	override fun setServerMode(serverMode: String) {
		// The mode is saved in both preference stores and in the shared key before the caches are
		// cleared and the device is registered again.
		userSettings.prefs.edit().putString("debug_mode.server_mode", serverMode).apply()
		ActivationRequest.currentServerKey = serverMode
		serviceMapper.serverMode = serverMode
		serviceMapper.serverMode = serverMode
		serviceMapper.prefs.edit().putString("debug_mode.server_mode", serverMode).apply()
		resourceUrlDownloader.preferences.edit().clear().apply()
		resourceUrlDownloader.clearCache()
		val cache = CacheHolder.getCache()
		if (cache != null) {
			try {
				cache.trimToSize(-1)
			} catch (e: Exception) {
				Logger2.logError(e)
			}
		}
		val service = serviceManager.currentService
		deviceAuthorizationManager.deauthorize(service, false)
		deviceAuthorizationManager.registerDefault()
		for (servieIt in serviceManager.services) CatalogManager.update(
				servieIt,
				true)
	}
}
