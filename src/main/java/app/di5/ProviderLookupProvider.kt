/*
 * Obtains FeaturedApi by asking the injected ProviderRegistry, used through its ProviderLookup
 * type, to look up the FeaturedApi class; a null lookup result throws at checkNotNullFromProvides
 * instead of being returned.
 */
package app.di5

import app.featured.api.FeaturedApi
import app.services.ProviderLookup
import app.services.ProviderRegistry
import javax.inject.Provider
import dagger.internal.Preconditions
import dagger.internal.Factory
class ProviderLookupProvider(private val module: ProvidersModule,
                             private val providerProvider: Provider<ProviderRegistry>): Factory<FeaturedApi> {
    override fun get(): FeaturedApi {
        val provider: ProviderLookup = providerProvider.get()
        val api = provider.lookup(FeaturedApi::class.java)
        Preconditions.checkNotNullFromProvides(api)
        return api
    }
}
