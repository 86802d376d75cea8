/*
 * Renders every emitted search state through one SearchStateRenderer. A SharedFlow never
 * completes, so watch suspends until its coroutine is cancelled.
 */
package app.search

import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchState
import kotlinx.coroutines.flow.SharedFlow

class SearchStateWatcher(private val flow: SharedFlow<SearchState>, private val fragment: PublicationsSearchFragment) {
    suspend fun watch() {
        val renderer = SearchStateRenderer(fragment)
        flow.collect { renderer(it) }
    }
}
