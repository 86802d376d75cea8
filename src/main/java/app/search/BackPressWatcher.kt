/*
 * Sends every item of the search-result flow to one BackPressHandler. watch suspends until the
 * flow completes or the coroutine is cancelled.
 */
package app.search

import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchResultItem
import kotlinx.coroutines.flow.Flow

class BackPressWatcher(private val flow: Flow<SearchResultItem>, private val fragment: PublicationsSearchFragment) {
    suspend fun watch() {
        val handler = BackPressHandler(fragment)
        flow.collect { handler(it) }
    }
}
