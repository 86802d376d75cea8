/*
 * Chooses a click action by kind. Kind 0 expands a comment holder. Any other kind gives target, a
 * CalendarView, the ViewType held in payload.
 */
package app.collectiondialog

import android.text.Html
import android.view.View
import com.evsanor.pressreader.android.view.CalendarView

class ViewClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // hides the expand control and shows the full comment text
                val holder = target as CommentThreadAdapter.CommentViewHolder
                holder.textMore.visibility = View.GONE
                // payload must be the full comment as an HTML String, or the cast throws.
                holder.text.text = Html.fromHtml(payload as String, Html.FROM_HTML_MODE_LEGACY)
            }
            else -> (target as CalendarView).setViewType(payload as CalendarView.ViewType, -1)
        }
    }

}
