/*
 * Ties back navigation to the owner's lifecycle so that placeholder search results act only while
 * the screen is resumed.
 */
package app.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchResultItem
import kotlinx.coroutines.flow.Flow

class BackPressCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<SearchResultItem>,
    private val fragment: PublicationsSearchFragment,
) {
    /**
     * repeatOnLifecycle starts a new BackPressWatcher each time the owner reaches RESUMED and
     * cancels it when the owner drops below that state.
     */
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) { BackPressWatcher(flow, fragment).watch() }
}
