/*
 * Dagger factory: on each get it asks the ProviderRegistry from its provider for a BooksApi
 * instance and returns it. checkNotNullFromProvides throws a NullPointerException when the lookup
 * yields null.
 */
package app.factory2

import app.bookstore.BooksApi
import app.di.SocialProviders
import app.remote.ProviderLookup
import app.remote.ProviderRegistry
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class BooksApiFactory(
    private val module: SocialProviders,
    providerSource: Factory<ProviderRegistry>
) : Factory<Any> {

    private val providerSource: Provider<ProviderRegistry> = providerSource

    override fun get(): Any {
        val lookup: ProviderLookup = providerSource.get()
        val service = lookup.get(BooksApi::class.java)

        Preconditions.checkNotNullFromProvides(service)
        return service!!
    }
}
