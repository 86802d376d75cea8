/*
 * Runs a deferred action picked by kind: 0 calls onShareOrListen on the popup's page view, and any
 * other value restores the feed's scroll state from the fragment. Whatever pending value it uses
 * is cleared afterwards, so each restore applies once.
 */
package app.homefeed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article2.Article
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment

class HomeFeedScrollTask(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as PopupDialog.JsBridge).popup.pageView.onShareOrListen()
            else -> {
                // Scrolls the home feed to the pending article, or else to the saved position and offset
                val fragment = target as HomeFeedFragment
                val rv = fragment.recyclerView
                val layoutManager =
                    rv?.layoutManager as? LinearLayoutManager ?: return
                if (fragment.scrollArticleId != "") {
                    val article = Article().apply { title = fragment.scrollArticleId }
                    val position = fragment.adapter.findPosition(article)
                    // A result of 0 skips the scroll, yet the id below is still cleared, so that
                    // article is not tried again.
                    if (position != 0) {
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    }
                    fragment.scrollArticleId = ""
                } else {
                    if (fragment.scrollPosition == RecyclerView.NO_POSITION) return
                    // A saved position past the end of the current items returns early and stays
                    // saved.
                    if (fragment.scrollPosition >= fragment.adapter.items.size) return
                    layoutManager.scrollToPositionWithOffset(
                        fragment.scrollPosition,
                        fragment.scrollOffset
                    )
                    fragment.scrollPosition = RecyclerView.NO_POSITION
                    fragment.scrollOffset = 0
                }
            }
        }
    }
}
