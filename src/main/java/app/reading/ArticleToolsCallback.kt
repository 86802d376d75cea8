package app.reading

import android.view.View
import kotlin.math.roundToInt
import app.di5.AppRoot
import app.article2.Article
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock.ArticleToolsListener

/**
 * Forwards each tools-block click to the host, always for the same pageSet given at construction.
 */
class ArticleToolsCallback(val host: ArticleActionHandler, val pageSet: Article) : ArticleToolsListener {
    override fun onListenClick() {
        host.listener?.onListen(pageSet)
    }


    override fun onMoreClick(anchor: View) {
        host.showMoreMenu(pageSet, anchor.x.roundToInt(), anchor.y.roundToInt(), anchor)
    }


    override fun onShareClick() {
        // Sharing is skipped when the host has no service; requireActivity throws if the fragment
        // is detached.
        host.service?.let {
            AppRoot.get().shareHelper.shareArticle(host.fragment.requireActivity(), it, pageSet)
        }
    }


    override fun onCommentClick() {
        host.comment(pageSet)
    }


    override fun onBookmarkClick() {
        host.bookmark(pageSet)
    }

}
