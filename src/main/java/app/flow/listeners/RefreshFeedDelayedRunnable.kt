/*
 * When run, asks the feed fragment to update its content with true.
 */
package app.flow.listeners

import com.evsanor.pressreader.android.flow.TextViewFeedFragment

class RefreshFeedDelayedRunnable(
    val feedFragment: TextViewFeedFragment
) :
    Runnable {
    override fun run() {
        feedFragment.updateContent(true)
    }
}
