package app.feed

import android.view.View
import app.events2.ToolbarItem
import com.evsanor.pressreader.android.calrilor.PageViewToolbar
import com.evsanor.theborneopost.android.R

/**
 * Kind 0 forwards the click on the comments caption to the holder's comments button; any other
 * kind posts the toolbar's bookmarks item.
 */
class DelegatingClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            // Target must match the kind, or the cast throws.
            0 -> (target as ArticlePreviewViewHolder).commentsCount?.callOnClick()
            else -> PageViewToolbar.postToolbarItem(ToolbarItem.ItemKind.Bookmarks, (target as PageViewToolbar).findViewById<View>(R.id.tools_bookmark))
        }
    }
}
