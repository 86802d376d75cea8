/*
 * Updates the feed fragment's content with true each time it runs.
 */
package app.flow.listeners

import com.evsanor.pressreader.android.flow.TextViewFeedFragment

class RefreshFeedRunnable(val feedFragment: TextViewFeedFragment) :
    Runnable {
    override fun run() {
        feedFragment.updateContent(true)
    }
}
