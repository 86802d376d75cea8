package app.puzzles

import app.puzzles.datasource.PuzzlesRemoteDataSource
import app.puzzles.datasource.RequestHelperHolder
import com.google.protobuf.h1_2
import com.evsanor.pressreader.android.core.ServiceManager
import cy.a_2
import lw.f_2
import puzzle.repository.PuzzlesRepositoryImpl

/**
 * Builds a new repository on each get call, resolving every provider at that moment rather than at
 * construction. The extension registry is held but not passed to the repository.
 */
class PuzzleViewModelFactory(
    val extensionRegistry: h1_2,
    val puzzlesDataSource: a_2<PuzzlesRemoteDataSource>,
    val serviceManager: a_2<ServiceManager>,
    val signInDataSource: a_2<RequestHelperHolder>
) : f_2<PuzzlesRepositoryImpl> {

    override fun get(): PuzzlesRepositoryImpl {
        return PuzzlesRepositoryImpl(
            puzzlesDataSource.get(),
            serviceManager.get(),
            signInDataSource.get()
        )
    }

}
