/*
 * Handles a click in one of two ways chosen by type. Type 0 expects an ArticleListener and a
 * ContinueBlock and opens the block's section. Any other type expects a thumbnail model and its
 * ThumbnailView and rebinds the model against the clicked view. Wrong argument types throw a
 * ClassCastException on click.
 */
package app.feed

import android.view.View
import app.catalog.items.ContinueBlock
import listeners.ArticleListener
import app.dialog.IssueItemBase as ThumbnailViewModel
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

class ModelClickListener(private val type: Int, private val firstArg: Any, private val secondArg: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val listener = firstArg as ArticleListener
                val continueBlock = secondArg as ContinueBlock
                listener.onContinueSection(continueBlock.section)
            }
            else -> {
                val model = firstArg as ThumbnailViewModel
                val thumbnailView = secondArg as ThumbnailView

                model.bindView(thumbnailView.context, view, false)
            }
        }
    }
}
