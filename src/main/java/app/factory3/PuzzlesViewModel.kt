/*
 * Holds two read-only state flows, latest and archive, each carrying a PuzzlesList resource. Both
 * start in Loading with isRetrying false, and only the private mutable flows behind them can
 * change their values.
 */
package app.factory3

import androidx.lifecycle.ViewModel
import app.downloads.Resource
import app.downloads.StringResolver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import puzzle.repository.PuzzleRepository as PuzzlesRepository

class PuzzlesViewModel(
    val puzzlesRepository: PuzzlesRepository,
    resourcesManager: StringResolver
) : ViewModel() {

    private val _latest = MutableStateFlow<Resource<PuzzlesList>>(Resource.Loading(isRetrying = false))
    val latest = _latest.asStateFlow()

    private val _archive = MutableStateFlow<Resource<PuzzlesList>>(Resource.Loading(isRetrying = false))
    val archive = _archive.asStateFlow()
}
