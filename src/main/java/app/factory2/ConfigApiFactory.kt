/*
 * Supplies ConfigApi to Dagger by fetching the ProviderRegistry on each get and looking that
 * interface up in it. A null lookup result makes checkNotNullFromProvides throw.
 */
package app.factory2

import app.di.SocialProviders
import app.network.api.ConfigApi
import app.remote.ProviderLookup
import app.remote.ProviderRegistry
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ConfigApiFactory(
    private val module: SocialProviders,
    private val providerSource: Provider<ProviderRegistry>
) : Factory<Any> {

    override fun get(): Any {
        val lookup: ProviderLookup = providerSource.get()
        val service = lookup.get(ConfigApi::class.java)

        Preconditions.checkNotNullFromProvides(service)
        return service!!
    }
}
