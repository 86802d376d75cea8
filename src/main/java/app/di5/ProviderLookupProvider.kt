package app.di5

import app.featured.api.FeaturedApi
import app.services.ProviderLookup
import app.services.ProviderRegistry
import cy.a_2
import lw.e_2
import lw.f_2

class ProviderLookupProvider(private val module: ProvidersModule,
                             private val providerProvider: a_2<ProviderRegistry>): f_2<FeaturedApi> {
    /**
     * Looks FeaturedApi up in the provider registry instead of constructing it.
     */
    override fun get(): FeaturedApi {
        val provider: ProviderLookup = providerProvider.get()
        val api = provider.lookup(FeaturedApi::class.java)
        e_2.d(api)
        return api
    }
}
