/*
 * Makes a new FullTextIndex on each get over the shared database holder; AppRoot's statsProvider
 * keeps its own single index instead.
 */
package app.di5

import app.downloads.DatabaseHolder
import dagger.internal.Factory
import javax.inject.Provider
import app.search3.FullTextIndex

class ReadingStatsFactory(
    val module: ContextModule,
    val databaseHolderProvider: Provider<DatabaseHolder>,
) : Factory<FullTextIndex> {

    override fun get(): FullTextIndex = FullTextIndex(databaseHolderProvider.get())
}
