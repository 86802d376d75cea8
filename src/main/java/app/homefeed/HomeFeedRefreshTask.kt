/*
 * Runs a deferred UI action picked by kind: 0 calls onSaveOrOpenArticle(null) on the JsBridge
 * popup's page view; any other value reattaches the feed adapter and stops the swipe-refresh
 * spinner.
 */
package app.homefeed

import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment

class HomeFeedRefreshTask(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as PopupDialog.JsBridge).popup.pageView.onSaveOrOpenArticle(null)
            else -> {
                val fragment = target as HomeFeedFragment
                fragment.recyclerView?.adapter = fragment.adapter
                fragment.binding?.content?.swipeRefreshLayout?.isRefreshing = false
            }
        }
    }
}
