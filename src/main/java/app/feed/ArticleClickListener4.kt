/*
 * Click handler that opens the holder's current article with the comment when AccessUtils allows
 * downloads for its service, and otherwise reports denied access.
 */
package app.feed

import android.view.View
import articles2.Comment
import listeners.ArticleListener
import app.storage2.AccessUtils

class ArticleClickListener(
    val articlePreviewViewHolder: ArticlePreviewViewHolder,
    val listener: ArticleListener,
    val item: Comment?
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AccessUtils.isDownloadAllowed(articlePreviewViewHolder.service))
            articlePreviewViewHolder.currentModel?.article?.let { listener.onArticleClick(it, item) }
        else
            listener.onAccessDenied()
    }
}
