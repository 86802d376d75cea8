/*
 * Pushes an error Resource, built from an empty string and false, into the feed fragment's loading
 * state.
 */
package app.flow.listeners

import app.downloads.Resource
import com.evsanor.pressreader.android.flow.TextViewFeedFragment

class ClearSearchRunnable(
    val feedFragment: TextViewFeedFragment
) : Runnable {
    override fun run() {
        feedFragment.updateLoadingState(Resource.Error("", false), null)
    }
}
