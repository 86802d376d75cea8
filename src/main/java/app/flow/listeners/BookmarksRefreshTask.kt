package app.flow.listeners

import com.evsanor.pressreader.android.flow.BookmarksFragment

/**
 * Updates the empty state of the associated `BookmarksFragment`.
 *
 * @property fragment The `BookmarksFragment` whose empty state is updated.
 */
class BookmarksRefreshTask(
    private val fragment: BookmarksFragment,
) : Runnable {
    /**
     * Calls `updateEmptyState()` on the fragment.
     */
    override fun run() {
        // Refreshes only the empty-state display, not the list contents.
        fragment.updateEmptyState()
    }
}
