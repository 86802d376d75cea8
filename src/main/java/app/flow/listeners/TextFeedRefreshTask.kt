package app.flow.listeners

import com.evsanor.pressreader.android.flow.TextViewFeedFragment

/**
 * Updates the content of the associated `TextViewFeedFragment`.
 *
 * @property fragment The `TextViewFeedFragment` whose content is updated.
 */
class TextFeedRefreshTask(
    private val fragment: TextViewFeedFragment,
) : Runnable {
    /**
     * Calls `updateContent(false)` on the fragment.
     */
    override fun run() {
        // Passes false to updateContent on the fragment.
        fragment.updateContent(false)
    }
}
