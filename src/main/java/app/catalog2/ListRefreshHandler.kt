/*
 * Reloads the config whenever reachable services are reported; the services themselves are not
 * examined here.
 */
package app.catalog2

import app.downloads.ServiceReachability
import articles2.ConfigLoader
import com.evsanor.pressreader.android.core.Service

/**
 * Loads the config again when the reachable services change, since the current service may have
 * changed with them.
 */
class ListRefreshHandler : ServiceReachability.ReachabilityListener {
    override fun accept(services: List<Service>) {
        // reloadIfNeeded decides on its own whether a load is due.
        ConfigLoader.reloadIfNeeded()
    }
}
