package app.search

import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchState
import flows.SharedFlow
import flowutils.collectEach

class SearchStateWatcher(private val flow: SharedFlow<SearchState>, private val fragment: PublicationsSearchFragment) {
    suspend fun watch() {
        // Each emitted state is rendered in order until the collecting coroutine is cancelled.
        flow.collectEach(SearchStateRenderer(fragment))
    }
}
