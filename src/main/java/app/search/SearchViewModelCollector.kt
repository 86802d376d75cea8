/*
 * Limits search-state rendering to the resumed lifecycle. Each time the owner becomes RESUMED, a
 * new SearchStateWatcher starts collecting, and it is cancelled when the owner leaves that state.
 */
package app.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchState
import kotlinx.coroutines.flow.SharedFlow

class SearchViewModelCollector(
    private val owner: LifecycleOwner,
    private val flow: SharedFlow<SearchState>,
    private val fragment: PublicationsSearchFragment,
) {
    /**
     * On each restart, which states arrive depends on the shared flow's replay setting.
     */
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) { SearchStateWatcher(flow, fragment).watch() }
}
