package app.search

import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchResultItem
import flows.ObservableFlow
import flowutils.collectEach

class BackPressWatcher(private val flow: ObservableFlow<SearchResultItem>, private val fragment: PublicationsSearchFragment) {
    suspend fun watch() {
        // Each emitted item is handed to the back-press handler in order.
        flow.collectEach(BackPressHandler(fragment))
    }
}
