/*
 * Checks whether a service can be reached by sending a ping API call, retrying once with a longer
 * timeout. isReachableWithRetry short-circuits: with no network connection it returns false, and
 * in offline-mode configuration it returns true without pinging. Otherwise the first successful
 * ping decides.
 */
package app.catalog2

import app.config.AppConfig
import app.downloads.NetworkUtils
import app.logging.Logger2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import kotlin.math.max

class ServiceHealthCheck(appConfiguration: AppConfig) {
    val fallbackEnabled: Boolean = appConfiguration.appMode.isOfflineMode

    fun isReachableWithRetry(timeout: Int, service: Service?): Boolean {
        if (!NetworkUtils.isConnected()) return false
        val isAutoDiscovered = service?.isAutoDiscovered ?: false
        // Auto-discovered services get at least 1000 on the first try and 5000 on the second,
        // while other services use the caller's timeout and then 30000. For example, a timeout of
        // 300 on an auto-discovered service pings with 1000 and then 5000.
        val firstTimeout = if (isAutoDiscovered) max(timeout, 1_000) else timeout
        val secondTimeout = if (isAutoDiscovered) 5_000 else 30_000
        return fallbackEnabled || ping(firstTimeout, service) || ping(secondTimeout, service)
    }

    companion object {
        @JvmStatic
        fun ping(timeout: Int, service: Service?): Boolean {
            // The ping request leaves out client and service info.
            val request = ApiCall("ping", false).apply {
                includeClientInfo = false
                includeServiceInfo = false
            }

            return try {
                request.sendRequest(
                    service,
                    null,
                    timeout,
                    timeout
                )
                true
            } catch (e: ResponseException) {
                // A response error still means the service answered
                Logger2.error(e)
                true
            } catch (e: Exception) {
                // Any other failure, such as a timeout or a connection error, counts as
                // unreachable.
                Logger2.error(e)
                false
            }
        }
    }
}
