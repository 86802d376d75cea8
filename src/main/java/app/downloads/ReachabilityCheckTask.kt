/*
 * Rebuilds the owner's shared list of reachable services and publishes it. On its first run, run
 * seeds the list with every known service. Each run sums the list's subscription counts, then
 * probes demo services grouped by server URL and keeps the first tier that yields any service. The
 * list is replaced and subscribers are notified only when the summed count changes. Missing
 * online-view URLs of trial services are then filled in, and the owner's general connectivity flag
 * is refreshed. Reads and writes of the shared list lock on the list itself.
 */
package app.downloads

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import app.logging.Logger2
import app.catalog2.ActivationRequest
import app.catalog2.BaseUrlLoader
import app.db.ServiceDao
import kotlin.math.abs

class ReachabilityCheckTask(
    private val owner: ServiceReachability,
    private val forceCheck: Boolean,
) : TaskExecutor.CancellableTask() {

    /**
     * Sets owner.reachable apart from the per-service list. It probes only when fetching is true
     * or lastRequestTime is more than REFRESH_INTERVAL away in either direction. The time is
     * stamped before probing, and with no network the result is false without a probe.
     */
    fun updateReachability(fetching: Boolean) {
        val reachability = owner
        if (fetching || abs(System.currentTimeMillis() - reachability.lastRequestTime) > ServiceReachability.REFRESH_INTERVAL) {
            reachability.lastRequestTime = System.currentTimeMillis()
            if (!NetworkUtils.isConnected()) {
                reachability.reachable = false
                return
            } else {
                val isReachableWithRetry = reachability.reachabilityService.isReachableWithRetry(ServiceReachability.MAX_CONNECT_WAIT_TIME, null)
                reachability.reachable = isReachableWithRetry
            }
        }
    }

    override fun run() {
        // lastRunTime is zero only until the first run sets it. So the first comparison counts the
        // tokens of every known service.
        if (owner.lastRunTime == 0L) {
            synchronized(owner.reachableServices) {
                owner.reachableServices.addAll(owner.serviceManager.services)
            }
        }

        owner.lastRunTime = System.currentTimeMillis()

        var lastTotalTokens = 0L
        synchronized(owner.reachableServices) {
            for (s in owner.reachableServices) {
                lastTotalTokens += s.subscriptionCount.toLong()
            }
        }

        /* If we are forcing a check, ensure we don't use caching */
        if (forceCheck) {
            // With lastRequestTime at zero, the closing updateReachability(false) probes again,
            // unless a changed token count already made the forced call stamp the current time.
            owner.lastRequestTime = 0
        }

        val reachability = owner

        val list = ArrayList<Service>()

        if (NetworkUtils.isConnected()) {

            val services = reachability.serviceManager.services
            val activeServices = HashMap<String, MutableList<Service>>()
            val expiringServices = HashMap<String, MutableList<Service>>()
            val unpairedServices = HashMap<String, MutableList<Service>>()

            // Services are sorted into three tiers by isTrial and isSubscriptionExpiring, each
            // keyed by server URL. addGrouped keeps only demo services, so other services are
            // never probed here.
            for (service in services) {
                val url = ActivationRequest.getServerUrl(service)
                if (!service.isTrial) {
                    ServiceReachability.addGrouped(unpairedServices, url, service)
                } else if (service.isSubscriptionExpiring) {
                    ServiceReachability.addGrouped(expiringServices, url, service)
                } else {
                    ServiceReachability.addGrouped(activeServices, url, service)
                }
            }

            // Tiers are tried in the order active, then non-trial, then expiring. The search stops
            // at the first tier that adds any service.
            reachability.collectReachable(list, activeServices, forceCheck)
            if (list.isEmpty()) {
                reachability.collectReachable(list, unpairedServices, forceCheck)
            }
            if (list.isEmpty()) {
                reachability.collectReachable(list, expiringServices, forceCheck)
            }
        }

        var currentTotalTokens = 0L

        for (s in list) {
            currentTotalTokens += s.subscriptionCount.toLong()
        }

        Logger2.default.tag("ServiceReachability")
        Logger2.default.i("reachable: $list")

        /* If the paired token count has changed, then we should tell everyone */
        if (lastTotalTokens != currentTotalTokens) {
            /* Update and notify */
            synchronized(owner.reachableServices) {
                // Only the total decides, so swapping a service with 2 subscriptions for another
                // with 2 is neither stored nor announced.
                owner.reachableServices.clear()
                owner.reachableServices.addAll(list)
            }
            owner.notifyChanged()
            Logger2.default.tag("ServiceReachability")
            Logger2.default.i("reachable notifyChanged")

            // Refresh the connectivity result right away
            updateReachability(true)
        }

        /* Load and store a missing base path for trial services */
        for (s in list) {
            // A failed load or save is logged and skipped, so it does not stop the remaining
            // services.
            if (s.isTrial && TextUtils.isEmpty(s.onlineViewUrl)) {
                try {
                    s.onlineViewUrl = BaseUrlLoader.loadBaseUrl(s)
                    ServiceDao.saveServiceRecord(s)
                } catch (e: Throwable) {
                    Logger2.default.e(e)
                }
            }
        }

        // Refresh the connectivity result if it is stale
        updateReachability(false)
    }
}
