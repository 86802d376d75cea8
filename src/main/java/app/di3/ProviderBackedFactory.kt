/*
 * Produces the FeaturedApi implementation on every get() call by taking the registry from its
 * provider and calling create for the FeaturedApi interface.
 */
package app.di3

import app.featured.api.FeaturedApi
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import registry.ApiProvider
import registry.ProviderRegistry
import registry.ProviderRegistryFactory

class ProviderBackedFactory(val module: FeaturedModule, providers: ProviderRegistryFactory) : Factory<Any> {
    @Suppress("UNCHECKED_CAST")
    val providers: Provider<ProviderRegistry> = providers as Provider<ProviderRegistry>

    override fun get(): Any {
        val provider: ApiProvider = providers.get()
        val api = provider.create(FeaturedApi::class.java)
        // If create returns null, checkNotNullFromProvides throws instead of handing null on.
        Preconditions.checkNotNullFromProvides(api)
        return api
    }

}
