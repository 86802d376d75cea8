/*
 * Forwards the holder's article, read at click time rather than at construction, together with the
 * stored comment to the listener; nothing happens without a model or article.
 */
package app.feed

import android.view.View
import articles2.Comment
import listeners.ArticleListener

/**
 * A click on "write a comment" under the preview opens the holder article's comments to reply.
 */
class WriteCommentClickListener(
    val holder: ArticlePreviewViewHolder,
    val listener: ArticleListener,
    val comment: Comment
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.currentModel?.article?.let { listener.onArticleComment(it, comment) }
    }
}
