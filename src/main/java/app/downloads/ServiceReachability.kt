package app.downloads

import app.cache4.ServiceLocator
import app.catalog2.ServiceHealthCheck
import app.di5.AppRoot
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.LambdaObserver as ConsumerSubscriber
import app.logging.Logger2
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.abs

/**
 * A utility to allow those in the know
 * to quickly determine the reachability of Services
 */
class ServiceReachability(internal val reachabilityService: ServiceHealthCheck, internal val serviceManager: ServiceManager) {
    /**
     * One worker thread makes the reachability checks run one at a time, in the order they were
     * scheduled, so two runs never rebuild reachableServices at once.
     */
    @JvmField val checker = TaskExecutor("ServiceReachability", 1, 1)
    private val subject = BehaviorSubject.create<List<Service>>()
    internal val reachableServices = ArrayList<Service>()

    internal var lastRunTime: Long = 0
    internal var reachable = false
    @JvmField var lastRequestTime: Long = 0

    init {
        /*
         * When the network changes, check again to see which Services are reachable
         */
        NetworkUtils.subscribe {
            // Network changes trigger a recheck only while someone is listening; without observers
            // the next subscribe call refreshes the list if it is stale.
            if (subject.hasObservers()) {
                schedule(this@ServiceReachability)
            }
        }

        /*
         * When we hear that a service has been paired,
         * add it and notify our subscribers
         */
        ServiceLocator.toObservable(ServicePairEvent::class.java)
                .observeOn(Schedulers.io())
                .subscribe { event ->
                    event.service?.let {
                        // The add and the contains test share one lock, so a service paired twice
                        // is added once and notifies once.
                        if (synchronized(reachableServices) {
                                    if (!reachableServices.contains(it)) {
                                        reachableServices.add(it)
                                        true
                                    } else
                                        false
                                }) {
                            notifyChanged()
                        }
                    }
                    /* Re-evaluate the reachability of all services */
                    schedule(this@ServiceReachability)
                }

        /*
         * When a service event with the notify flag arrives, remove the
         * service from the list of reachable services and notify our subscribers
         */
        ServiceLocator.toObservable(ServiceFlagEvent::class.java)
                .filter(ServiceFlagEvent::flag)
                .observeOn(Schedulers.io())
                .subscribe { event ->
                    event.service?.let {
                        // remove returns false when the service was not in the list, so
                        // subscribers hear only about real changes.
                        val shouldNotify = synchronized(reachableServices) { reachableServices.remove(it) }
                        if (shouldNotify) {
                            notifyChanged()
                        }
                        schedule(this@ServiceReachability)
                    }
                }

        // The first run copies every known service into reachableServices before any check, so
        // services count as reachable until proven otherwise.
        schedule(this)
    }

    /**
     * Refreshes the reachability status if more than 5m has
     * elapsed since the last refresh
     */
    fun refreshIfStale() {
        // abs also catches a clock set backwards; with lastRunTime still 0 the difference is huge,
        // so the first call always schedules.
        if (abs(System.currentTimeMillis() - lastRunTime) > REFRESH_INTERVAL) {
            schedule(this)
        }
    }

    /**
     * Adds every group whose first service is reachable. Unless forced,
     * a group whose first service was updated within the refresh interval
     * is added even when the check fails.
     */
    fun collectReachable(reachable: ArrayList<Service>, groups: HashMap<String, MutableList<Service>>, forceCheck: Boolean) {
        for (group in groups.values) {
            val service = group[0]
            // Only the first service of each group is probed, and the whole group shares its
            // result.
            val isServiceReachable = reachabilityService.isReachableWithRetry(3000, service)
            if (forceCheck) {
                if (isServiceReachable) {
                    reachable.addAll(group)
                }
                continue
            }
            // A group updated within 5 minutes stays in even when the probe fails, e.g. updated 2
            // minutes ago and probe false still adds it.
            if (abs(service.lastActivityTime - System.currentTimeMillis()) > REFRESH_INTERVAL && !isServiceReachable) {
                continue
            }
            reachable.addAll(group)
        }
    }

    /**
     * Gets the list of available services
     */
    fun filterReachable(checkTokens: Boolean): ArrayList<Service> {
        val available: ArrayList<Service>
        synchronized(reachableServices) {
            available = ArrayList(reachableServices)
        }

        /* Get the latest list of services */
        val services = serviceManager.services
        var hasUnpairedTokens = false
        var hasRemovals = false
        var i = 0
        while (i < available.size) {
            val availableService = available[i]
            // Drops services that the manager no longer holds, because the cached list can lag
            // behind unpairing.
            if (!services.contains(availableService)) {
                available.removeAt(i)
                hasRemovals = true
            } else {
                // Any remaining trial service means the token filter below keeps only trial
                // services; non-trial ones are removed.
                hasUnpairedTokens = hasUnpairedTokens || availableService.isTrial
                i++
            }
        }

        if (hasRemovals) {
            refreshIfStale()
        }

        /* Exclude unpaired when we have one or more paired */
        if (checkTokens && hasUnpairedTokens && !available.isEmpty()) {
            i = 0
            while (i < available.size) {
                if (!available[i].isTrial) {
                    available.removeAt(i)
                } else {
                    i++
                }
            }
        }

        return available
    }

    /**
     * Gets the "best" [Service] that is both paired and
     * reachable by the app.
     */
    val bestService: Service?
        get() {
            val reachable = filterReachable(true)
            // A trial service is returned first only when one is reachable and not expiring;
            // otherwise the current, default or first reachable service is used.
            if (hasReachableService()) {
                for (s in reachable) {
                    if (s.isTrial) {
                        return s
                    }
                }
            }

            val current = serviceManager.currentService
            val default = serviceManager.defaultService
            return if (!reachable.isEmpty()) {
                if (reachable.contains(current)) {
                    current
                } else if (!reachable.contains(default)) {
                    reachable[0]
                } else {
                    default
                }
            } else if (current != null) {
                current
            } else {
                default
            }
        }

    /**
     * Determines if we have at least one
     * reachable paired service
     */
    fun hasReachableService(): Boolean {
        val services = serviceManager.services
        return services.any {
            it.isTrial && !it.isSubscriptionExpiring && isReachable(it)
        }
    }

    /** Searches may go to the server: the device is online and the current service answers. */
    fun isRemote(): Boolean = NetworkUtils.isConnected() && isReachable(serviceManager.currentService)

    /**
     * Determines if the current demo service is used as a fallback
     * while no paired service is reachable
     */
    fun isFallbackSelected(): Boolean {
        return NetworkUtils.isConnected() &&
                filterReachable(false).isNotEmpty() &&
                !hasReachableService() &&
                serviceManager.currentService != null &&
                serviceManager.currentService?.isDemoService() == true
    }

    /**
     * Checks the given Service for reachability
     * @param service the Service to check for reachability
     * @return true if the Service is reachability, false otherwise
     */
    fun isReachable(service: Service?): Boolean =
            synchronized(reachableServices) {
                // Reads under the same lock that the check task writes under.
                !reachableServices.isEmpty() && reachableServices.contains(service)
            }

    /**
     * Subscribes to the list of updated reachable services
     */
    fun subscribe(listener: Consumer<in List<Service>>): ConsumerSubscriber<List<Service>> {
        // The lock keeps the observer check and the new subscription together, so two first
        // subscribers cannot both skip or both trigger the refresh.
        synchronized(subject) {
            // If no subscribers yet, refresh when stale
            if (!subject.hasObservers()) {
                refreshIfStale()
            }

            // Listeners run on the main thread; because the subject replays its latest list, a new
            // subscriber gets the current list at once.
            return subject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listener) as ConsumerSubscriber<List<Service>>
        }
    }

    fun notifyChanged() = runCatching {
        // A copy taken under the lock is passed on, so listeners never see later changes to the
        // live list.
        subject.onNext(synchronized(reachableServices) { ArrayList(reachableServices) })
    }.onFailure {
        Logger2.default.e(it)
    }

    /**
     * Determines if we need to pair/refresh
     * for a full subscription
     */
    fun needsRefresh(): Boolean {
        /* We can't do anything if there is no connection */
        if (!NetworkUtils.isConnected()) {
            return false
        }

        /* The first reachable service decides:
         * a refresh is needed unless it is paired */
        val reachable = filterReachable(false).iterator()
        // Only the first entry of the unfiltered list is checked; a trial service there means no
        // refresh is needed.
        if (reachable.hasNext()) {
            return !reachable.next().isTrial
        }

        /* Without reachable services, check the current service,
         * or fall back to the last connectivity result */
        val allServices = serviceManager.services
        if (allServices.isEmpty()) {
            // With no services at all, this returns the last result of the general connectivity
            // probe.
            return this.reachable
        } else {
            return isReachable(serviceManager.currentService)
        }
    }

    /**
     * Sorts the list of input services
     * based on reachability/completeness
     */
    fun sortServices(currentService: Service?, subscribers: ArrayList<Service>) {
        val reachableServices = filterReachable(false)
        // The current service is added so that it is always sorted into the list.
        if (currentService != null && !subscribers.contains(currentService)) {
            subscribers.add(currentService)
        }

        subscribers.sortWith(ServiceOnlineComparator(reachableServices))

        // A reachable current service is moved to the front whatever order the comparator gave.
        if (currentService != null && reachableServices.contains(currentService)) {
            subscribers.remove(currentService)
            subscribers.add(0, currentService)
        }
    }

    interface ReachabilityListener : Consumer<List<Service>>

    companion object {
        /**
         * A schedule helper method
         */
        fun schedule(reachability: ServiceReachability) {
            // Checks are skipped until the app root exists.
            if (AppRoot.getInstance() != null) {
                val reachabilityCheckTask = ReachabilityCheckTask(reachability, false)
                reachability.checker.execute(reachabilityCheckTask)
            }
        }

        internal const val MAX_CONNECT_WAIT_TIME = 10000

        private const val ONE_MINUTE = 60000
        private const val REFRESH_INTERVAL_MIN = 5
        /**
         * 5 × 60000 = 300000 ms.
         */
        internal const val REFRESH_INTERVAL = REFRESH_INTERVAL_MIN * ONE_MINUTE.toLong()

        fun addGrouped(services: MutableMap<String, MutableList<Service>>, key: String, service: Service) {
            // Only demo services are grouped; all others are dropped and never checked.
            if (service.isDemoService()) {
                if (!services.containsKey(key)) {
                    services[key] = LinkedList()
                }

                services[key]?.add(service)
            }
        }
    }
}
