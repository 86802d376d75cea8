/*
 * Supplies GamesApi to Dagger. Each get fetches the ProviderRegistry and looks the interface up in
 * it, and a null result makes checkNotNullFromProvides throw.
 */
package app.factory2

import app.api.GamesApi
import app.di.SocialProviders
import app.remote.ProviderLookup
import app.remote.ProviderRegistry
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class GamesApiFactory(
    private val module: SocialProviders,
    private val providerSource: Provider<ProviderRegistry>
) : Factory<Any> {

    override fun get(): Any {
        val lookup: ProviderLookup = providerSource.get()
        val service = lookup.get(GamesApi::class.java)

        Preconditions.checkNotNullFromProvides(service)
        return service!!
    }
}
