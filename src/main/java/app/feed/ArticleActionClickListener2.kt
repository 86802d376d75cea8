/*
 * Click listener that does one of two jobs chosen by kind. Kind 0 forwards a section action click
 * with the header's bottom divider. Any other kind removes an attachment's view and its entry from
 * a comment view.
 */
package app.feed

import articles2.Attachment
import app.catalog.items.LibrarySection
import listeners.ArticleListener
import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView

class ArticleActionClickListener2(val first: Any?, val second : Any?, val third: Any?, val kind: Int) : View.OnClickListener {

    override fun onClick(p0: View) {
        when (kind) {
            0 ->{
                // Each kind expects its own argument types in first, second and third. Arguments
                // of another type throw at these casts.
                val listener = first as ArticleListener
                val type = second as LibrarySection.Type
                val holder = third as SectionHeaderViewHolder
                (listener as SectionArticleListener).onSectionActionClick(type, holder.bottomDivider)
                return
            }
            else ->{
                val commentView = first as AddCommentView
                val attachmentView = second as View
                val attachment = third as Attachment
                // The view is removed from the visible list and the attachment from the backing
                // collection, so the two stay in step.
                commentView.attachmentList.removeView(attachmentView)
                commentView.attachments.remove(attachment)
            }
        }

    }
}
