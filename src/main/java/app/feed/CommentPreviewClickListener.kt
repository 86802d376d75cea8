/*
 * The article is read from the holder's current model at click time while the comment is fixed at
 * construction; with no model or article the click does nothing.
 */
package app.feed

import android.view.View
import articles2.Comment
import listeners.ArticleListener

/**
 * A click on the comment preview under a feed item opens that comment of the holder's article.
 */
class CommentPreviewClickListener(
    val holder: ArticlePreviewViewHolder,
    val listener: ArticleListener,
    val comment: Comment
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.currentModel?.article?.let { listener.onArticleComment(it, comment) }
    }
}
