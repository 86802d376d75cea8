/*
 * Builds a new BooksCacheReset on each get from the app configuration, the user settings and the
 * bookmarks DAO, taking each from its provider at that moment.
 */
package app.di5

import app.books2.BooksCacheReset
import app.config.AppConfig
import app.config.AppSettings
import app.db2.BookmarkDao
import dagger.internal.Factory
import javax.inject.Provider
/**
 * The constructor casts its arguments to typed providers without checking their element types. A
 * provider that hands out the wrong type therefore fails with ClassCastException in get.
 * booksDbAdapterProvider must be a DbAdapterFactory built with its database holder constructor,
 * since the other kind makes a configuration repository.
 */
@Suppress("UNCHECKED_CAST")
class ArticleStoreFactory(
    val module: PageFetcher,
    appConfigProvider: Provider<*>,
    settingsProvider: AppComponent.Impl.AppSettingsProvider,
    booksDbAdapterProvider: DbAdapterFactory,
) : Factory<BooksCacheReset> {

    val appConfigProvider: Provider<AppConfig> = appConfigProvider as Provider<AppConfig>
    val settingsProvider: Provider<AppSettings> = settingsProvider as Provider<AppSettings>
    val booksDbAdapterProvider: Provider<BookmarkDao> = booksDbAdapterProvider as Provider<BookmarkDao>

    override fun get(): BooksCacheReset {
        val appConfig = appConfigProvider.get()
        val settings = settingsProvider.get()
        val booksDbAdapter = booksDbAdapterProvider.get()
        return BooksCacheReset(appConfig, settings, booksDbAdapter)
    }
}
