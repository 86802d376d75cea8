/*
 * Chooses a click action by kind. With 0, owner must be a comment thread HeaderViewHolder. Any
 * other kind needs owner to be a FlowFragment, which is told to post a PageSlider translation
 * event. A wrong owner type makes the cast throw.
 */
package app.collectiondialog

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.events2.ToolbarItem

class PageSliderClickListener(
    val kind: Int,
    val owner: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = (owner as CommentThreadAdapter.HeaderViewHolder).outer
                // posts message 100000 with arg1 = -1 to the adapter's handler
                if (adapter.thread.userVote != -1) {
                    val handler = adapter.handler
                    handler.sendMessage(handler.obtainMessage(100000, -1, 0))
                }
            }
            else -> (owner as FlowFragment).postTranslationEvent(ToolbarItem.ItemKind.PageSlider)
        }
    }
}
