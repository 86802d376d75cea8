/*
 * Dagger factory that builds a PuzzlesRepositoryImpl from the remote data source, service manager
 * and request-helper holder providers.
 */
package app.puzzles

import app.puzzles.datasource.PuzzlesRemoteDataSource
import app.puzzles.datasource.RequestHelperHolder
import com.google.protobuf.ExtensionRegistryLite
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider
import dagger.internal.Factory
import puzzle.repository.PuzzlesRepositoryImpl

class PuzzleViewModelFactory(
    val extensionRegistry: ExtensionRegistryLite,
    val puzzlesDataSource: Provider<PuzzlesRemoteDataSource>,
    val serviceManager: Provider<ServiceManager>,
    val signInDataSource: Provider<RequestHelperHolder>
) : Factory<PuzzlesRepositoryImpl> {

    /**
     * Each call asks all three providers again, in argument order, and returns a new repository.
     */
    override fun get(): PuzzlesRepositoryImpl {
        return PuzzlesRepositoryImpl(
            puzzlesDataSource.get(),
            serviceManager.get(),
            signInDataSource.get()
        )
    }

}
