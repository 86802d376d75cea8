/*
 * Click handler that, once the holder's current model has an article, passes the comment's post id
 * (null without a comment) and that article to the listener's article action.
 */
package app.feed

import android.view.View
import articles2.Comment
import listeners.ArticleListener

class ArticleActionClickListener(
    val articlePreviewViewHolder: ArticlePreviewViewHolder,
    val listener: ArticleListener,
    val item: Comment?
) : View.OnClickListener {
    override fun onClick(v: View) {
        articlePreviewViewHolder.currentModel?.article?.let { article ->
            listener.onArticleAction(item?.postId, article)
        }
    }
}
