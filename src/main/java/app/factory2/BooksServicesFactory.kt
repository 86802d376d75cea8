/*
 * Dagger factory returning BooksServices. Every get fetches the ProviderRegistry from its provider
 * and looks the service up there, with no caching in this class, and checkNotNullFromProvides
 * throws if the lookup returns null.
 */
package app.factory2

import app.books.BooksServices
import app.di.SocialProviders
import app.remote.ProviderLookup
import app.remote.ProviderRegistry
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class BooksServicesFactory(
    private val module: SocialProviders,
    providerSource: Factory<ProviderRegistry>
) : Factory<Any> {

    private val providerSource: Provider<ProviderRegistry> = providerSource

    override fun get(): Any {
        val lookup: ProviderLookup = providerSource.get()
        val service = lookup.get(BooksServices::class.java)

        Preconditions.checkNotNullFromProvides(service)
        return service!!
    }
}
