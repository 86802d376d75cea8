/*
 * Answers the article tools block's buttons for one article. Listen posts a radio toolbar event,
 * and more and bookmark go to the action handler. Share goes through the app's share helper, and
 * comment opens a comments thread dialog in the handler's fragment.
 */
package app.reading

import android.view.View
import kotlin.math.roundToInt
import app.di5.AppRoot
import app.cache4.ServiceLocator
import app.events2.ToolbarItem
import app.article2.Article
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock.ToolsListener as ArticleToolsListener

class ArticleToolsCallback(val host: ArticleActionHandler, val pageSet: Article) : ArticleToolsListener {
    override fun onListen() {
        // Listening starts as from the flow's listen button: a radio toolbar event.
        ServiceLocator.post(ToolbarItem(ToolbarItem.ItemKind.Radio))
    }


    override fun onMore(anchor: View) {
        // The anchor's float position is rounded to whole pixels, so an x of 12.6 becomes 13.
        host.onPageTapped(pageSet, anchor.x.roundToInt(), anchor.y.roundToInt(), anchor)
    }


    override fun onShare() {
        // If the host has no service, share does nothing.
        host.service?.let {
            AppRoot.getInstance().shareHelper.shareArticle(host.fragment.requireActivity(), it, pageSet)
        }
    }


    override fun onComment() {
        AppRoot.getInstance().report.fragmentFactory.createCommentsThreadDialogFragment(pageSet, null, false)
            .show(host.fragment.childFragmentManager, "CommentsThreadDialogFragment")
    }


    override fun onBookmark() {
        host.downloadArticle(pageSet)
    }

}
