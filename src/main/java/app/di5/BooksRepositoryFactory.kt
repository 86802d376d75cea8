/*
 * Chooses between the full books repository and a stub on each get. The five parts (backend, cache
 * reset, licence source, purchase source and library context) come from providers cast to their
 * types when the factory is made.
 */
package app.di5

import app.account.DefaultBooksRepository
import app.account.StubBooksRepository
import app.books.BookApiContext
import app.books.BookServiceContext
import app.books.BookServiceHolder
import app.books2.BooksCacheReset
import app.books2.BooksRepository
import dagger.internal.Factory
import javax.inject.Provider
@Suppress("UNCHECKED_CAST")
class BooksRepositoryFactory(
    val module: Settings2,
    booksBackendProvider: Provider<*>,
    booksDbProvider: Provider<*>,
    licenseSourceProvider: Provider<*>,
    purchaseSourceProvider: Provider<*>,
    booksMyLibraryProvider: Factory<*>,
) : Factory<Any> {

    val booksBackendProvider: Provider<BooksRepository> = booksBackendProvider as Provider<BooksRepository>
    val booksDbProvider: Provider<BooksCacheReset> = booksDbProvider as Provider<BooksCacheReset>
    val licenseSourceProvider: Provider<BookServiceContext> = licenseSourceProvider as Provider<BookServiceContext>
    val purchaseSourceProvider: Provider<BookServiceHolder> = purchaseSourceProvider as Provider<BookServiceHolder>
    val booksMyLibraryProvider: Provider<BookApiContext> = booksMyLibraryProvider as Provider<BookApiContext>

    /**
     * Returns Any because the two branches give unrelated types; callers must cast.
     */
    override fun get(): Any {
        val booksBackend = booksBackendProvider.get()
        val booksDb = booksDbProvider.get()
        val licenseSource = licenseSourceProvider.get()
        val purchaseSource = purchaseSourceProvider.get()
        val booksMyLibrary = booksMyLibraryProvider.get()

        // module.offlineMode true gives DefaultBooksRepository over the five parts, and false
        // gives a StubBooksRepository. All five providers are got before the check, so their
        // objects are made on both branches.
        return if (module.offlineMode) {
            DefaultBooksRepository(booksBackend, booksDb, licenseSource, purchaseSource, booksMyLibrary)
        } else {
            StubBooksRepository()
        }
    }
}
