/*
 * Dagger factory that returns the HttpConnectionFactory object on each get, after resolving a
 * ServiceReachability from its provider without using it.
 */
package app.catalog2

import app.downloads.ServiceReachability
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.net.HttpConnectionFactory

class NetworkClientProvider(
    val reachabilityProvider: Provider<ServiceReachability>
) : Factory<HttpConnectionFactory> {
    override fun get(): HttpConnectionFactory {
        // The reachability dependency is resolved but not passed on
        reachabilityProvider.get()
        return HttpConnectionFactory
    }
}
