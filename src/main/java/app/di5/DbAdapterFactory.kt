/*
 * Casts the stored providers back to the types each kind expects and builds a new object on every
 * get. Callers receive Any and must cast it themselves. A provider of the wrong type fails with
 * ClassCastException inside get rather than at construction.
 */
package app.di5

import app.content.DefaultDalraVanConfigurationRepository
import app.db2.BookmarkDao
import app.downloads.DatabaseHolder
import dagger.internal.Factory
import app.hotspot.HotspotManager
import javax.inject.Provider
import providers.ConfigSource

/**
 * Factory shared by two bindings; [kind] selects whether it builds the bookmarks DAO
 * or the co-branding configuration repository.
 */
class DbAdapterFactory private constructor(
    val kind: Int,
    val primaryProvider: Provider<*>,
    val secondary: Any,
) : Factory<Any> {

    /**
     * KIND_ANNOTATED: primaryProvider is the database holder provider, and get casts its value to
     * DatabaseHolder before building the DAO.
     */
    constructor(module: PageFetcher, databaseHolderProvider: AppComponent.Impl.NetworkProvider) : this(
        KIND_ANNOTATED,
        databaseHolderProvider,
        module,
    )

    /**
     * KIND_UNANNOTATED: primaryProvider must hand out a HotspotManager, and configSourceProvider,
     * kept in secondary, must be a Provider of ConfigSource.
     */
    constructor(hotspotProvider: Provider<*>, configSourceProvider: Provider<*>) : this(
        KIND_UNANNOTATED,
        hotspotProvider,
        configSourceProvider,
    )

    /**
     * Any kind other than KIND_ANNOTATED takes the configuration repository branch.
     */
    override fun get(): Any {
        when (kind) {
            KIND_ANNOTATED -> {
                val holder = primaryProvider.get() as DatabaseHolder
                return BookmarkDao(holder)
            }
            else -> {
                val databasesDirProvider = primaryProvider.get() as HotspotManager
                val applicationProvider = (secondary as Provider<*>).get() as ConfigSource
                return DefaultDalraVanConfigurationRepository(databasesDirProvider, applicationProvider)
            }
        }
    }

    companion object {
        private const val KIND_ANNOTATED = 0
        private const val KIND_UNANNOTATED = 1
    }
}
