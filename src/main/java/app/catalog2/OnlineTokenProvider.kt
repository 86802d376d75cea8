package app.catalog2

import app.downloads.ServiceReachability
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService

class OnlineTokenProvider(
    val serviceManager: ServiceManager,
    val serviceReachability: ServiceReachability,
) {
    /**
     * Gets the online AuthService token of the current service.
     *
     * @return AuthService token, or an empty string if there is no current service or it is unreachable
     */
    fun getOnlineToken(): String {
        val currentService = serviceManager.getCurrentService()
        // Reachability is checked before asking AuthService, so an unreachable service yields ""
        // instead of a token lookup.
        if (currentService != null && serviceReachability.isReachable(currentService)) {
            return AuthService.getOnlineToken(currentService)
        }
        return ""
    }
}
