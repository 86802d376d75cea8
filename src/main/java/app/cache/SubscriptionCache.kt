package app.cache

import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import java.util.concurrent.ConcurrentHashMap

/**
 * To be used for caching subscriptions data
 */
class SubscriptionCache {
    /**
     * Keyed by service id; evicting a service drops every subscription list cached for it.
     */
    val subscriptions = ConcurrentHashMap<Long, Single<List<Subscription>>>()

    /**
     * Removes the cached subscriptions of the given service.
     *
     * @param service this service subscriptions will be evicted from cache
     */
    fun evictService(service: Service) {
        // Removing an id that is absent does nothing.
        subscriptions.remove(service.getId())
    }
}
